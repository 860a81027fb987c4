/*
 * Loads wallet transactions and daily profit through the DataManager and hands the results to the
 * attached view. loadPage and loadPageFromLocal share one flow: skip while the view reports
 * loading, show progress, subscribe on the io scheduler, then hide progress and pass the page
 * items on. Every subscription goes into compositeDisposable, and the paging callbacks check
 * isViewAttached before touching the view.
 */
package transactions

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import user.DailyProfitResponse
import model.PageRequest
import model.TransactionRequest
import user.TransactionsResponse

class TransactionsPresenter<V : TransactionsMvpView> constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    disposable: CompositeDisposable
) :
    BasePresenter<V>(dataManager, schedulerProvider, disposable),
    TransactionsMvpPresenter<V> {

    override fun loadPage(pageNumber: Int) {
        // The view's isLoading flag is the only guard here against overlapping page loads; while
        // it is true the request is dropped.
        if (this.view?.isLoading() == true) return
        view?.showProgress()
        // Each remote request asks for the given page with a page size of 10.
        compositeDisposable.add(dataManager.fetchLatestWallet(PageRequest(pageNumber, 10).build())
            .subscribeOn(schedulerProvider.io())
              .subscribeWith(object : BaseApiObserver<TransactionsResponse>(view = view) {
                override fun onStart() {
                    super.onStart()
                    // Callbacks may arrive after the view detaches, so each one returns early then
                    // instead of calling into it.
                    if (!this@TransactionsPresenter.isViewAttached()) {
                        return
                    }
                    this@TransactionsPresenter.view?.hideTransactionsProgress()
                }
                override fun handleResult(transactionItems: TransactionsResponse?) {
                    if (!this@TransactionsPresenter.isViewAttached()) {
                        return
                    }
                    this@TransactionsPresenter.view?.hideTransactionsProgress()
                    // A null response or page yields an empty list, so the view still gets a
                    // showItems call.
                    this@TransactionsPresenter.view?.showItems(data = transactionItems?.page?.items ?: ArrayList())
                }
                override fun onError(t: Throwable) {
                    super.onError(t)
                    if (!this@TransactionsPresenter.isViewAttached()) {
                        return
                    }
                    this@TransactionsPresenter.view?.hideTransactionsProgress()

                }
            }))
    }

    override fun loadDailyProfit(request: TransactionRequest) {
        compositeDisposable.add(dataManager.fetchWalletOverallDaily(request.getParameters())
            .subscribeOn(schedulerProvider.io())
            .subscribeWith(object : BaseApiObserver<DailyProfitResponse>(view = view, showProgress = true, dismissOnError = true) {
                override fun handleResult(data: DailyProfitResponse?) {
                    // A null list and a failed request both deliver an empty list, so
                    // showDailyProfit runs either way; unlike the paging calls there is no
                    // isViewAttached check here, only the null check on view.
                    this@TransactionsPresenter.view?.showDailyProfit(data?.dailyProfitList
                        ?: emptyList())
                }

                override fun onError(t: Throwable) {
                    super.onError(t)
                    this@TransactionsPresenter.view?.showDailyProfit(
                        emptyList())
                }
            }))
    }
    override fun loadPageFromLocal(pageNumber: Int) {
        if (this.view?.isLoading() == true) return
        view?.showProgress()
        // Same flow as loadPage, but the page comes from getWalletDetails and no page size is
        // passed.
        compositeDisposable.add(dataManager.getWalletDetails(pageNumber)
            .subscribeOn(schedulerProvider.io())
              .subscribeWith(object : BaseApiObserver<TransactionsResponse>(view = view) {
                override fun onStart() {
                    super.onStart()
                    if (!this@TransactionsPresenter.isViewAttached()) {
                        return
                    }
                    this@TransactionsPresenter.view?.hideTransactionsProgress()
                }
                override fun handleResult(transactionItems: TransactionsResponse?) {
                    if (!this@TransactionsPresenter.isViewAttached()) {
                        return
                    }
                    this@TransactionsPresenter.view?.hideTransactionsProgress()
                    this@TransactionsPresenter.view?.showItems(data = transactionItems?.page?.items ?: ArrayList())
                }
                override fun onError(t: Throwable) {
                    super.onError(t)
                    if (!this@TransactionsPresenter.isViewAttached()) {
                        return
                    }
                    this@TransactionsPresenter.view?.hideTransactionsProgress()
                }
            }))
    }
}
