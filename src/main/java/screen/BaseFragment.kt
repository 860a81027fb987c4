package screen

import android.content.Context
import android.view.View
import injection.Injectors

/** Base of the code screen: injected through the application's component on attach; [initView] runs once the view exists. */
abstract class BaseFragment : base.BaseFragment() {
    abstract fun initView(view: View)

    override fun onAttach(context: Context) {
        Injectors.inject(context, this)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View) {
        initView(view)
    }
}
