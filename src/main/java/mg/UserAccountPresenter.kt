/*
 * Refreshes the stored user from the server. onViewPrepared fetches user info on the io scheduler
 * and, when the result carries a profile, saves it through the data manager.
 */
package mg

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import app.payment.view.TransactionView
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import result.PaymentResult

class UserAccountPresenter<V : TransactionView?>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    disposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, disposable), UserAccountMvpPresenter<V> {

    override fun onViewPrepared() {
        // The subscription joins the presenter's CompositeDisposable, so disposing that container
        // cancels a fetch still in flight.
        compositeDisposable.add(
            dataManager.fetchUserInfo()
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<PaymentResult>(view, false) {
                    override fun handleResult(t: PaymentResult?) {
                        // A null result, or one without a profile, leaves the stored user
                        // unchanged.
                        t?.userProfile?.let { dataManager.setUser(it) }
                    }
                })
        )
    }
}
