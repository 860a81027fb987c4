/*
 * Loads transaction pages for a TransactionsView and shows a loading row while a request runs.
 * loadTransactions first handles the logged-out case and the hasMore() guard, and only then
 * subscribes. The observer shows the loading row on start and removes it again on a result or an
 * error, before it touches the list.
 */
package app.transaction3

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import payment.PaymentResponse
import app.util.SchedulerProvider
import app.util.logDebug

class TransactionPresenter<V : app.transactions.TransactionsView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: io.reactivex.disposables.CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), TransactionContract<V> {

    override fun loadTransactions(data: Map<String, Boolean>, page: Int) {

        logDebug("transactions: getTransactions($page)")
        // A logged-out user gets an empty list with flag false and no loading row, and no request
        // is sent.
        if (!dataManager.isLoggedIn()) {
            view?.addTransactions(arrayListOf(), false)
            view?.removeLoadingItem()
            return
        }
        // While the view's hasMore() returns true, the call returns without sending a request.
        if (view?.hasMore() == true) {
            logDebug("Loading data please wait")
            return
        }

        compositeDisposable.add(
            dataManager.getTransactions(
                data,
                page
            ).subscribeOn(schedulerProvider.io()).subscribeWith(
                object : BaseApiObserver<PaymentResponse>(view) {

                    // Runs on subscribe. The loading row is added only if a view is still
                    // attached.
                    override fun onStart() {
                        super.onStart()
                        if (!isViewAttached()) return
                        this@TransactionPresenter.view?.showLoadingItem()
                    }

                    // The loading row is removed before rows are appended. A null result still
                    // appends an empty list with flag true.
                    override fun handleResult(result: PaymentResponse?) {

                        if (isViewAttached()) {

                            this@TransactionPresenter.view?.removeLoadingItem()
                            this@TransactionPresenter.view?.addTransactions(
                                result?.data?.transactions
                                    ?: arrayListOf(), true
                            )
                        }
                    }

                    // Removes the loading row after the base observer has handled the error, so
                    // the row does not stay on screen.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        if (isViewAttached()) {
                            this@TransactionPresenter.view?.removeLoadingItem()
                        }
                    }
                })
        )
    }

}
