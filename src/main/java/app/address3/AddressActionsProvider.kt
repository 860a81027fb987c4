/*
 * Hands out the channel through which address actions are delivered.
 */
package app.address3

interface AddressActionsProvider {
    fun actions(): kotlinx.coroutines.channels.Channel<AddressAction>
}
