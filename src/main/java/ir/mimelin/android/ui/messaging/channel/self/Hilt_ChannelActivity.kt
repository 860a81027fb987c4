package ir.mimelin.android.ui.messaging.channel.self

import channel.ChannelInjector
import di.ActivityEntryPoints
import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * Base of ChannelActivity: injects it through the application's component when BaseActivity's
 * onCreate runs; its ViewModels are built with the data layer by Hilt_BaseActivity's factory.
 */
abstract class Hilt_ChannelActivity : BaseActivity() {
    private var injected = false

    override fun inject() {
        if (!injected) {
            injected = true
            (generatedComponent() as ChannelInjector).inject(ActivityEntryPoints.cast<ChannelActivity>(this))
        }
    }
}
