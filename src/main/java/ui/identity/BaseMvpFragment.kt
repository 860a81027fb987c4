package ui.identity

import android.content.Context
import injection.Injectors

/**
 * Base of the identity-verification status screen: injected through the application's component on
 * attach, whatever its host.
 */
abstract class BaseMvpFragment : base.BaseFragment() {
    override fun onAttach(context: Context) {
        Injectors.inject(context, this)
        super.onAttach(context)
    }
}
