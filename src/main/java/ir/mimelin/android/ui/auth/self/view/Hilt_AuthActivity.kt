package ir.mimelin.android.ui.auth.self.view

import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Base of AuthActivity. injection.InjectorHolder has no inject method for AuthActivity yet (the presenter type
 * it injects has no implementation bound), so the inherited inject() fills what the nearest
 * superclass's method covers.
 */
abstract class Hilt_AuthActivity : BaseActivity()
