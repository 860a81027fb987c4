/*
 * Handles referral codes on the profile screen. reset() shows the stored user straight away, then
 * fetches the markups kept under "enterInviteId". submitReferral sends the code and, on success,
 * shows the returned info message, then displays and stores the returned user. Requests run on the
 * io scheduler, and their subscriptions are kept in the shared CompositeDisposable.
 */
package referral

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import markup.MarkupResponse
import refer.IdentifierCodeRequest
import common.ReferResponse
import ui.profile.ProfileView

class ReferralPresenter<V : ProfileView>(dataManager: DataManager, schedulerProvider: SchedulerProvider, disposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, disposable), IdentifierCodeMvpPresenter<V> {


    fun fetchEnterInviteId() {
        compositeDisposable.add(
                dataManager.getMarkupSync("enterInviteId")
                        .subscribeOn(schedulerProvider.io())
                        .subscribeWith(object : BaseApiObserver<MarkupResponse>(getView(), true) {
                            override fun handleResult(result: MarkupResponse?) {
                                getView()?.hideProgress()

                                // Markups are shown only for a successful response with data; a
                                // null markups list inside that data makes !! throw.
                                if (result?.isSuccess == true && result.data != null)
                                    getView()?.showMarkups(result.data?.markups!!)
                            }

                        })
        )


    }

    override fun submitReferral(refer: IdentifierCodeRequest) {

        compositeDisposable.add(
                dataManager.updateReferer(refer)
                        .subscribeOn(schedulerProvider.io())
                        .subscribeWith(object : BaseApiObserver<ReferResponse>(getView(), true) {
                            // Progress is hidden for every delivered result; a failed or null
                            // result leaves the shown and stored user unchanged.
                            override fun handleResult(result: ReferResponse?) {
                                getView()?.hideProgress()

                                if (result != null && result.isSuccess) {

                                    // show success message
                                    if (result.info != null) {
                                        getView()?.showMessage(result.info!!)
                                    }

                                    // update user
                                    getView()?.showUser(result?.user)
                                    // The view is updated before the user is stored, and a null
                                    // user in a successful response is passed to both.
                                    dataManager.setUser(result?.user)
                                }

                            }
                        })
        )
    }

    override fun reset() {
        super.reset()

        getView()?.showUser(dataManager.getUser())
        fetchEnterInviteId()
    }

}
