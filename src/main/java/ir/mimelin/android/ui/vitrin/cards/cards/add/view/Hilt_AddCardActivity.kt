package ir.mimelin.android.ui.vitrin.cards.cards.add.view

import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Base of AddCardActivity: the inherited inject() runs injection.InjectorHolder's inject method
 * for AddCardActivity.
 */
abstract class Hilt_AddCardActivity : BaseActivity()
