/*
 * Fetches one page of the user's transactions and hands them to the ticket view. fetchTickets
 * marks the view as loading, runs the data manager's call through the scheduler provider, and adds
 * the subscription to the composite disposable the presenter shares with its base.
 */
package tickets

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import payment.PaymentResponse

class TicketPresenterImpl<V : TicketView>(dataManager: DataManager, schedulerProvider: SchedulerProvider,
                                          compositeDisposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), TicketPresenter<V> {

    override fun fetchTickets(filters: HashMap<String, Boolean>, page: Int) {
        getMvpView()?.setLoading(true)
        getMvpView()?.showLoading()
        compositeDisposable.add(
            dataManager.getTransactions(filters, page).compose(schedulerProvider.applySchedulers()).subscribeWith(
                object : BaseApiObserver<PaymentResponse>(view) {
                    override fun handleResult(result: PaymentResponse?) {
                        getMvpView()?.hideLoading()
                        getMvpView()?.setLoading(false)
                        // A null result or missing payload gives an empty list, so the view is
                        // still called once the request succeeds.
                        getMvpView()?.showTickets(result?.data?.items ?: ArrayList(), true)
                    }
                }
            )
        )
    }
}
