/*
 * Supplies one fixed, fully qualified class-name string for the channel view model.
 */
package channel;

public final class ChannelViewModelName {
    public static String viewModelClassName() {
        return "ir.mimelin.android.ui.messaging.channel.self.ChannelViewModel"
;
    }
}
