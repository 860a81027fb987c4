/*
 * Contract with one method that accepts a ChannelActivity instance for injection.
 */
package channel;

import ir.mimelin.android.ui.messaging.channel.self.ChannelActivity;

public interface ChannelInjector {
    void inject(ChannelActivity activity);
}
