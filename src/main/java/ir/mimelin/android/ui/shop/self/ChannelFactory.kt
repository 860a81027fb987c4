/*
 * Each invoke builds a new rendezvous Channel for ShopAction, so a send waits until a receiver
 * takes it.
 */
package ir.mimelin.android.ui.shop.self

import app.shop2.ShopAction
import kotlinx.coroutines.channels.Channel

object ChannelFactory : Function0<Channel<ShopAction>> {
    override fun invoke(): Channel<ShopAction> {
        return Channel()
    }
}
