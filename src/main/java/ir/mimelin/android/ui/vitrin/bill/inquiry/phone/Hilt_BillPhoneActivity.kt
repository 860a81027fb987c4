package ir.mimelin.android.ui.vitrin.bill.inquiry.phone

import di.ActivityEntryPoints
import injection.InjectorHolder
import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Base of BillPhoneActivity: injects it through the application's component when BaseActivity's onCreate
 * runs, before any of its own code that follows super.onCreate.
 */
abstract class Hilt_BillPhoneActivity : BaseActivity() {
    private var injected = false

    override fun inject() {
        if (!injected) {
            injected = true
            (generatedComponent() as InjectorHolder).inject(ActivityEntryPoints.cast<BillPhoneActivity>(this))
        }
    }
}
