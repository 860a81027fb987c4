package common

import android.view.View
import app.flight.payment.PaymentTransferContract
import payment.TransferRequest

/**
 * Base of the fragments hosted by a [ir.mimelin.android.ui.base.view.BaseActivity]: [setUp] runs
 * once the view exists; loading, the screen's views of a presenter's results (a [base.BaseFragment]
 * is the presenter's view) and a pending transfer request go through the host activity.
 */
abstract class CheckoutBaseFragment : base.BaseFragment() {

    /** The presenter registered by [registerPresenter]; it carries out a checkout. */
    var checkoutListener: PaymentTransferContract<*>? = null
        private set

    abstract override fun setUp(view: View)

    /** Makes [presenter] the one this fragment and its activity use. */
    fun registerPresenter(presenter: PaymentTransferContract<*>?) {
        checkoutListener = presenter
        getBaseActivity()?.registerPresenter(presenter)
    }

    /** Keeps [request] on the activity, to be sent again once a card or gateway is chosen. */
    fun saveTransferRequest(request: TransferRequest) {
        getBaseActivity()?.request = request
    }
}
