package enterpassword

import android.content.Context
import android.view.View
import injection.Injectors

/** Base of password entry: injected through the application's component on attach; [initViews] runs once the view exists. */
abstract class BaseFragment : base.BaseFragment() {
    abstract fun initViews(view: View)

    override fun onAttach(context: Context) {
        Injectors.inject(context, this)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View) {
        initViews(view)
    }
}
