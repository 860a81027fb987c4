package ir.mimelin.android.ui.vitrin.cards.cards.add.view

import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Base of AddCardActivity. injection.InjectorHolder has no inject method for AddCardActivity yet (the presenter type
 * it injects has no implementation bound), so the inherited inject() fills what the nearest
 * superclass's method covers.
 */
abstract class Hilt_AddCardActivity : BaseActivity()
