/*
 * Requests the refund penalty for a FlightRefundRequest and passes the response to the RefundView,
 * with loading shown from the moment the request starts.
 */
package app.refund

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import flight.FlightRefundRequest
import flight.RefundPenaltyResponse
import app.util.SchedulerProvider

class RefundPresenterImpl<V : RefundView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: io.reactivex.disposables.CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), RefundPresenter<V> {


    override fun refund(refund: FlightRefundRequest) {
        view?.showLoading()
        // The subscription is added to compositeDisposable, so it ends whenever that container is
        // disposed or cleared.
        compositeDisposable.add(
            dataManager.getRefundPenaltyAmount(refund)
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<RefundPenaltyResponse>(view, true, true) {
                    override fun handleResult(result: RefundPenaltyResponse?) {

                        // Progress is hidden here only when a result arrives. A null result hides
                        // nothing and shows no result.
                        if (result != null) {
                            view?.hideProgress()
                            getMvpView()?.showRefundResult(result)
                        }
                    }
                })
        )
    }
}
