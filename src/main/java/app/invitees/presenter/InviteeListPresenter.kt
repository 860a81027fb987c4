/*
 * Fetches the refer ids through DataManager on the io scheduler and passes them to the invitation
 * view; the subscription lives in the CompositeDisposable given to BasePresenter.
 */
package app.invitees.presenter

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.ui.income.tabs.invitees.view.SendInvitationView
import model.InviteeList

class InviteeListPresenter<V : SendInvitationView?>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), InviteeListMvpPresenter<V> {

    /** The user's refer ids (GET user/myReferIds) go to the screen's id list. */
    override fun loadInvitees() {
        // Keeping the subscription here lets the presenter's disposal cancel a pending request.
        compositeDisposable.add(
            dataManager.getMyReferIds()
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<InviteeList>(view) {
                    override fun handleResult(t: InviteeList?) {
                        getMvpView()?.hideProgress()
                        // A null response or null data shows an empty list, so the view is never
                        // handed null.
                        getMvpView()?.showInviteeIds(t?.data ?: ArrayList())
                    }
                })
        )
    }
}
