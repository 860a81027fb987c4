/*
 * Each call builds a new rendezvous channel of shop actions, and any action left undelivered goes
 * to NoOpConsumer.
 */
package ir.mimelin.android.ui.vitrin.charities.viewModel

import app.shop.view.ShopAction
import kotlinx.coroutines.channels.Channel

object ActionChannelSupplier : () -> Channel<ShopAction> {
    override fun invoke(): Channel<ShopAction> {
        return Channel<ShopAction>(
            onUndeliveredElement = NoOpConsumer
        )
    }
}
