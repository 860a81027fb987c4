package resetpass

import android.content.Context
import android.view.View
import injection.Injectors

/** Base of the password reset screen: injected through the application's component on attach; [initViews] runs once the view exists. */
abstract class BaseResetPassFragment : base.BaseFragment() {
    abstract fun initViews(view: View)

    override fun onAttach(context: Context) {
        Injectors.inject(context, this)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View) {
        initViews(view)
    }
}
