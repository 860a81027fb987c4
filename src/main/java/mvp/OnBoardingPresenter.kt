/*
 * Serves several screens by checking the attached view's type. The login and onboarding-seen calls
 * go straight to the data manager. loadData, loadSummary and loadInviteeList each return at once
 * unless the view is the matching EarnIncomeView or InviteesView. Each network call runs on the io
 * scheduler through a BaseApiObserver and is added to the shared compositeDisposable.
 */
package mvp

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.payment.view.TransactionView
import app.network.api.BaseApiObserver
import app.util.SchedulerProvider
import common.EarnIncomeView
import io.reactivex.disposables.CompositeDisposable
import markup.MarkupResponse
import ir.mimelin.android.ui.income.tabs.invitees.view.InviteesView
import model.InviteResponses
import model.InviteesResult
import user.PreRegisterFriendsRequest

/** The onboarding screen's presenter: the login state and the onboarding-seen flag, through the data manager. */
class OnBoardingPresenter<V : TransactionView?>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), Presenter<V> {

    override fun isLoggedIn(): Boolean = dataManager.isLoggedIn()

    override fun setOnboardingSeen(seen: Boolean) {
        dataManager.setOnboardingShown(seen)
    }

    /** For an [EarnIncomeView] (the earn-income tab): the profit guide's mark-ups. */
    override fun loadData() {
        // When the view is of any other type, or missing, nothing happens: no loading is shown and
        // no request is sent.
        val target = view as? EarnIncomeView ?: return
        target.showLoading()
        compositeDisposable.add(dataManager.getMarkupSync("profitGuide")
            .subscribeOn(schedulerProvider.io())
            .subscribeWith(object : BaseApiObserver<MarkupResponse>(view) {
                override fun handleResult(response: MarkupResponse?) {
                    // Progress is hidden before the null checks, so an empty response still clears
                    // it. The mark-ups reach the view only when the data and its list are both
                    // present.
                    target.hideProgress()
                    response?.data?.markups?.let { target.setMarkups(it) }
                }
            }))
    }

    override fun loadSummary() {
        val target = view as? InviteesView ?: return
        // No loading is shown or hidden for this call.
        compositeDisposable.add(dataManager.getPreRegisteredFriendsPage(0, 10)
            .subscribeOn(schedulerProvider.io())
            .subscribeWith(object : BaseApiObserver<InviteResponses>(view) {
                override fun handleResult(response: InviteResponses?) {
                    // The view always gets a result. A null response gives a null invite limit and
                    // an empty item list, so the view never receives null items.
                    target.showInviteResponse(InviteResponses.InviteResponse(response?.data?.inviteLimit, response?.data?.items ?: ArrayList()))
                }
            }))
    }

    override fun loadInviteeList(request: PreRegisterFriendsRequest) {
        val target = view as? InviteesView ?: return
        compositeDisposable.add(dataManager.addPreRegisteredFriends(request)
            .subscribeOn(schedulerProvider.io())
            .subscribeWith(object : BaseApiObserver<InviteesResult>(view) {
                override fun handleResult(response: InviteesResult?) {
                    target.hideProgress()
                    // Missing lists become empty ones, so a null response shows a count of 0 and
                    // two empty lists. Example: 3 successful and 1 refused invitee give
                    // showInviteCount(3), then both lists.
                    val successful = response?.data?.successfulInvitees ?: ArrayList()
                    target.showInviteCount(successful.size)
                    target.showInviteResults(successful, response?.data?.unsuccessfulInvitees ?: ArrayList())
                }
            }))
    }
}
