/*
 * Loads shortcuts and cancels transactions through the data manager, then pushes the results to
 * the attached view. Each request shows loading on the view and runs on the IO scheduler. It is
 * added to the shared composite disposable, so it is disposed along with that disposable. Results
 * arrive in a BaseApiObserver whose handleResult either updates the view or logs the whole
 * response as JSON. reset simply reloads shortcuts.
 */
package app.transaction2

import app.data.DataManager
import app.data.model.ApiResponse
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import app.util.Logger
import app.util.SchedulerProvider
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.data.model.api.transaction.Transaction
import shortcuts.ShortcutListener

class TransactionPresenter<V : ShortcutListener>(dataManager: DataManager, schedulerProvider: SchedulerProvider,
        disposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, disposable), TransactionMvpPresenter<V> {

    fun loadShortcuts() {
        view?.showLoading()

        compositeDisposable.add(
                dataManager.getShortcuts()
                        .subscribeOn(schedulerProvider.getIoScheduler())
                        .subscribeWith(object : BaseApiObserver<ApiResponse>(view) {
                            override fun handleResult(result: ApiResponse?) {
                                // Shortcuts reach the view only when the response succeeded with
                                // non-null data and a non-empty list; every other case, including
                                // a null result, is only logged.
                                if (result != null && result.success && result.data != null) {
                                    if (result.data!!.shortcuts.isNotEmpty()) this@TransactionPresenter.view?.showShortcuts(result.data!!.shortcuts)
                                    else Logger.logDebug("CallbackWrapper shortcuts is empty.")
                                } else {
                                    Logger.logDebug("CallbackWrapper result = ${Gson().toJson(result)}")
                                }
                            }
                        })
        )
    }

    override fun onTransactionClicked(transaction: Transaction, position: Int) {
        view?.showLoading()

        compositeDisposable.add(
                dataManager.cancelTransaction(transaction.id.orEmpty())
                        .subscribeOn(schedulerProvider.getIoScheduler())
                        .subscribeWith(object : BaseApiObserver<ApiResponse>(view) {
                            override fun handleResult(result: ApiResponse?) {
                                // On success the row at the caller's position is removed, so that
                                // position must still match the view's list when the response
                                // returns; on failure the row stays and the response is logged.
                                if (result != null && result.success) {
                                    this@TransactionPresenter.view?.onItemRemoved(position)
                                    this@TransactionPresenter.view?.clearInputs()
                                } else {
                                    Logger.logDebug("CallbackWrapper result = ${Gson().toJson(result)}")
                                }
                            }
                        })
        )
    }

    override fun reset() {
        loadShortcuts()
    }
}
