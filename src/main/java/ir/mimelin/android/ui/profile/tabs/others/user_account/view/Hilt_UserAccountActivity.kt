package ir.mimelin.android.ui.profile.tabs.others.user_account.view

import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Base of UserAccountActivity. injection.InjectorHolder has no inject method for UserAccountActivity yet (the presenter type
 * it injects has no implementation bound), so the inherited inject() fills what the nearest
 * superclass's method covers.
 */
abstract class Hilt_UserAccountActivity : BaseActivity()
