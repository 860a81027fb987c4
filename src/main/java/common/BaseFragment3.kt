package common

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.flight.payment.PaymentTransferContract
import app.util.AndroidUtilities
import ir.mimelin.android.ui.base.view.BaseActivity
import payment.TransferRequest

/**
 * Base of the fragments hosted by a [BaseActivity]: [setUp] runs once the view exists; loading,
 * the screen's presenter and a pending transfer request go through the host activity.
 */
abstract class BaseFragment3 : Fragment() {

    /** The presenter registered by [registerPresenter]; it carries out a checkout. */
    var checkoutListener: PaymentTransferContract<*>? = null
        private set

    private val baseActivity: BaseActivity?
        get() = activity as? BaseActivity

    abstract fun setUp(view: View)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUp(view)
    }

    open fun showLoading() {
        baseActivity?.showLoading()
    }

    open fun hideProgress() {
        baseActivity?.hideProgress()
    }

    /** Makes [presenter] the one this fragment and its activity use. */
    fun registerPresenter(presenter: PaymentTransferContract<*>?) {
        checkoutListener = presenter
        baseActivity?.registerPresenter(presenter)
    }

    /** Keeps [request] on the activity, to be sent again once a card or gateway is chosen. */
    fun saveTransferRequest(request: TransferRequest) {
        baseActivity?.request = request
    }

    fun hideKeyboard() {
        AndroidUtilities.hideKeyboard(view)
    }
}
