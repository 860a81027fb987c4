/*
 * Submits a user's bill and reports the result to the bound view. A logged-out user only gets the
 * must-login dialog and no request is sent. Otherwise loading is shown, the request runs on the io
 * scheduler and returns on the ui scheduler, and the view hides progress and then receives the
 * result. The subscription is held in the shared CompositeDisposable.
 */
package app.bill.injection

import app.bill.request.UserBillsRequest
import app.data.DataManager
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import app.util.Logger
import app.util.SchedulerProvider
import bill.BillResult
import io.reactivex.disposables.CompositeDisposable

class BillsPresenterImpl<V : BillsView>(dataManager: DataManager, schedulerProvider: SchedulerProvider, disposable: CompositeDisposable) :
        BasePresenter<V>(dataManager, schedulerProvider, disposable), BillsPresenter<V> {


    override fun addBill(userBillsRequest: UserBillsRequest) {

        if (!dataManager.isServerLoggedIn()) {

            if (getView() != null) {
                getView()?.showMustLoginDialog(true)
            }
            return
        }

        Logger.logDebug("BasePresenter performAddBill")

        getView()?.showLoading()


        compositeDisposable.add(
                dataManager.submitUserBills(userBillsRequest)
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribeWith(object : BaseApiObserver<BillResult>(getView(), true, true) {
                            // getView() is read again when the result arrives, so a view that
                            // detached during the request gets no update; a null result is passed
                            // on unchanged.
                            override fun handleResult(result: BillResult?) {
                                getView()?.hideProgress()
                                getView()?.showAddBillResult(result)
                            }

                        })
        )
    }


}
