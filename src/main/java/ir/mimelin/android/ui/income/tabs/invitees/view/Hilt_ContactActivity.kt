package ir.mimelin.android.ui.income.tabs.invitees.view

import ir.mimelin.android.ui.base.view.BaseActivity

/** Base of ContactActivity, injected through injection.InjectorHolder's method for it by the inherited inject(). */
abstract class Hilt_ContactActivity : BaseActivity()
