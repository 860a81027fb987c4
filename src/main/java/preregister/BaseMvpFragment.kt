package preregister

import android.content.Context
import injection.Injectors

/** Base of the pre-register screen: injected through the application's component on attach. */
abstract class BaseMvpFragment : base.BaseFragment() {
    override fun onAttach(context: Context) {
        Injectors.inject(context, this)
        super.onAttach(context)
    }
}
