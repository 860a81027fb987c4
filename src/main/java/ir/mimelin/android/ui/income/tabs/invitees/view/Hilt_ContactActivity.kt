package ir.mimelin.android.ui.income.tabs.invitees.view

import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Base of ContactActivity. injection.InjectorHolder has no inject method for ContactActivity yet (the presenter type
 * it injects has no implementation bound), so the inherited inject() fills what the nearest
 * superclass's method covers.
 */
abstract class Hilt_ContactActivity : BaseActivity()
