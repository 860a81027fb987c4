package ir.mimelin.android.ui.vitrin.bill.inquiry.fines

import di.ActivityEntryPoints
import injection.InjectorHolder
import ir.mimelin.android.ui.base.view.BaseTabedActivity

/**
 * Base of BillFinesActivity: injects it through the application's component when BaseActivity's onCreate
 * runs, before any of its own code that follows super.onCreate.
 */
abstract class Hilt_BillFinesActivity : BaseTabedActivity() {
    private var injected = false

    override fun inject() {
        if (!injected) {
            injected = true
            (generatedComponent() as InjectorHolder).inject(ActivityEntryPoints.cast<BillFinesActivity>(this))
        }
    }
}
