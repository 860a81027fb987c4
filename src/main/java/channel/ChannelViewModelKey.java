/*
 * Builds a key by passing the fixed class name from ChannelViewModelName through
 * StringUtils.normalize.
 */
package channel;

import provider.ViewModelKeyProvider;

import util.StringUtils;

public final class ChannelViewModelKey implements ViewModelKeyProvider {
    public static String viewModelKey() {
        return StringUtils.normalize(ChannelViewModelName.viewModelClassName());
    }
}
