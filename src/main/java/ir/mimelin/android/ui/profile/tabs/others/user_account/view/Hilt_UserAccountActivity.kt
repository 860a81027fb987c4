package ir.mimelin.android.ui.profile.tabs.others.user_account.view

import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Base of UserAccountActivity: the inherited inject() picks injection.InjectorHolder's method for
 * UserAccountActivity.
 */
abstract class Hilt_UserAccountActivity : BaseActivity()
