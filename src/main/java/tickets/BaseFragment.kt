package tickets

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import injection.Injectors

/** Base of the ticket list: injected through the application's component on attach; [initViews] runs once the view exists. */
abstract class BaseFragment : base.BaseFragment() {
    abstract fun initViews(view: View)

    override fun onAttach(context: Context) {
        Injectors.inject(context, this)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View) {
        initViews(view)
    }

    /** Whether the device has a connected network. */
    fun isConnected(): Boolean {
        val manager = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
