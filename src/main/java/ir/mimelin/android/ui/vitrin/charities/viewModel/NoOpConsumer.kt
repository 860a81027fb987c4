package ir.mimelin.android.ui.vitrin.charities.viewModel

import app.shop.view.ShopAction

/**
 * Ignores its argument, so any action handed here has no effect.
 */
object NoOpConsumer: (ShopAction) -> Unit {
    override fun invoke(p1: ShopAction) {
        // Undelivered actions are simply dropped.
    }
}
