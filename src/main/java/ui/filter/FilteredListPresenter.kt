/*
 * Loads one page of transactions filtered by the given option names, always limited to successful
 * ones, and passes the items to the view together with their page number.
 */
package ui.filter

import app.flight.payment.BasePresenter
import app.data.DataManager
import io.reactivex.disposables.CompositeDisposable
import app.network.api.BaseApiObserver
import payment.PaymentResponse
import recentpayment.WithdrawalView
import app.util.SchedulerProvider

class FilteredListPresenter<V : recentpayment.RecentPaymentView>(dataManager: DataManager, schedulerProvider: SchedulerProvider,
                                                compositeDisposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), FilteredListPresenterContract<V> {

    override fun loadFilteredPage(filterList: Array<String>, page: Int) {
        // Each filter name becomes a true flag, duplicates collapse, and successOnly is always
        // added. For example, ["a", "b"] gives {a=true, b=true, successOnly=true}.
        val options = hashMapOf<String, Boolean>()
        for (filterString in filterList) {
            options[filterString] = true
        }
        options["successOnly"] = true
        compositeDisposable.add(
                dataManager.getTransactions(options, page).compose(schedulerProvider.applySchedulers()).subscribeWith(
                        object : BaseApiObserver<PaymentResponse>(view) {
                            override fun handleResult(result: PaymentResponse?) {
                                // A null result, data or items list reaches the view as an empty
                                // list for that page.
                                getMvpView()?.showPayments(result?.data?.items ?: emptyList(), page)
                            }
                        }
                )
        )
    }
}
