/*
 * Presenter that checks the login state when the transfer host starts.
 */
package transferpresenter

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import transferview.TransferView

/** The money transfer host's presenter; the steps have their own. */
class TransferPresenter<V : TransferView>(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) :
    BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), TransferMvpPresenter<V> {

    override fun start() {
        // Only a missing server login leads to the dialog; a logged-in user gets no call to the
        // view.
        if (!dataManager.isServerLoggedIn()) getMvpView()?.showMustLoginDialog()
    }
}
