package refund

import android.content.Context
import android.view.View
import injection.Injectors

/** Base of the refund pages: injected through the application's component on attach; [setupView] runs once the view exists. */
abstract class BaseFragment : base.BaseFragment() {
    open fun setupView(view: View) {}

    override fun onAttach(context: Context) {
        Injectors.inject(context, this)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View) {
        setupView(view)
    }
}
