package ir.mimelin.android.ui.profile.tabs.user_ids.add.view

import di.ActivityEntryPoints
import injection.InjectorHolder
import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Base of AddUserIdActivity: injects it through the application's component when BaseActivity's onCreate
 * runs, before any of its own code that follows super.onCreate.
 */
abstract class Hilt_AddUserIdActivity : BaseActivity() {
    private var injected = false

    override fun inject() {
        if (!injected) {
            injected = true
            (generatedComponent() as InjectorHolder).inject(ActivityEntryPoints.cast<AddUserIdActivity>(this))
        }
    }
}
