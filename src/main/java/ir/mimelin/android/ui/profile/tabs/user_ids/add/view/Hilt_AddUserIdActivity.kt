package ir.mimelin.android.ui.profile.tabs.user_ids.add.view

import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Base of AddUserIdActivity. injection.InjectorHolder has no inject method for AddUserIdActivity yet (the presenter type
 * it injects has no implementation bound), so the inherited inject() fills what the nearest
 * superclass's method covers.
 */
abstract class Hilt_AddUserIdActivity : BaseActivity()
