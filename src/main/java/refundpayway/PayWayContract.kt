package refundpayway

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import app.payment.view.TransactionView
import app.util.SchedulerProvider
import flight.FlightRefundBody
import io.reactivex.disposables.CompositeDisposable
import model.CartInfo
import rxbase.BasePresenterContract

/** The refund's last page (how the refund is paid back) and its presenter. */
interface PayWayContract {
    interface View : TransactionView {
        fun navigateToResult()
    }

    interface Presenter<V : View> : BasePresenterContract<V> {
        /** Sends the refund of the chosen passengers (POST ticket/flight/refund); the view goes on to the result once it is taken. */
        fun submitRefund(body: FlightRefundBody)
    }
}

class PayWayPresenter<V : PayWayContract.View>(dataManager: DataManager, schedulerProvider: SchedulerProvider,
                                               compositeDisposable: CompositeDisposable) :
    BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), PayWayContract.Presenter<V> {

    override fun submitRefund(body: FlightRefundBody) {
        getMvpView()?.showLoading()
        compositeDisposable.add(
            dataManager.requestFlightRefund(body).subscribeOn(schedulerProvider.io()).subscribeWith(
                object : BaseApiObserver<CartInfo>(getMvpView(), true, true) {
                    override fun handleResult(result: CartInfo?) {
                        getMvpView()?.hideProgress()
                        getMvpView()?.navigateToResult()
                    }
                }
            )
        )
    }
}
