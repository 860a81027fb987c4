/*
 * Presenter for the referral screens that fetches four kinds of invitee lists from DataManager and
 * hands each to a different ReferralView method. Each load method subscribes on the io scheduler
 * and adds the subscription to compositeDisposable, which it passes to BasePresenter. Results
 * arrive in a BaseApiObserver built with the current view. Nothing is cached, so every call sends
 * a fresh request, and nothing stops two calls from running at once.
 */
package app.paging

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.referral.ReferralView
import user.DeletedInviteesResponse
import model.InviteResponses
import app.referral.model.LatestInviteesRequest
import user.LatestInviteesResponse
import user.RegisteredByPreRegistrationResponse
import app.util.ReferralType
import app.util.SchedulerProvider
import app.network.api.BaseApiObserver

class PagedPresenter<V : ReferralView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    disposable: io.reactivex.disposables.CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, disposable), PagedView<V> {

    /**
     * Takes no page number: it always asks for page 1 of deleted invitees and shows them as the
     * referral summary.
     */
    override fun loadInitialPage() {
        compositeDisposable.add(
            dataManager.getDeletedInvitees(1).subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<DeletedInviteesResponse>(view) {

                    // Shows the summary only when result, data and items are all
                    // non-null. A null at any level shows nothing.
                    override fun handleResult(result: DeletedInviteesResponse?) {
                        if (result != null) {
                            if (result.data != null) {
                                val diList = result.data!!.items
                                if (diList != null) {
                                    getMvpView()?.showReferralSummary(diList)
                                }
                            }
                        }
                    }
                })
        )

    }

    /**
     * Fetches one page of people registered by pre-registration. The ?. chain means a null result,
     * data or items leaves the view untouched.
     */
    override fun loadPage(pageNumber: Int) {
        compositeDisposable.add(dataManager.getRegisteredByPreRegistration(pageNumber)
            .subscribeOn(schedulerProvider.io())
            .subscribeWith(object : BaseApiObserver<RegisteredByPreRegistrationResponse>(view) {

                override fun handleResult(result: RegisteredByPreRegistrationResponse?) {
                    if (result != null) {
                        result.data?.items?.let {
                            getMvpView()?.showReferralList(it)
                        }
                    }
                }
            })
        )
    }

    /**
     * Shows the given page of pre-registered friends as referral history. If any level of the
     * response is null, nothing is shown.
     */
    override fun loadPageSummary(pageNumber: Int) {
        compositeDisposable.add(
            dataManager.getPreRegisteredFriendsPage(pageNumber).subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<InviteResponses>(view) {

                    override fun handleResult(result: InviteResponses?) {
                        val list = result?.data?.items

                        if (list != null) {
                            getMvpView()?.showReferralHistory(list)
                        }
                    }
                })
        )
    }

    /**
     * Builds the query from LatestInviteesRequest.toMap() with a fixed page size of "10", passed
     * as a string, and type.type as the filter. event_type is null whenever type.myReferId is
     * null.
     */
    override fun loadTypedPage(pageNumber: Int, type: ReferralType) {
        compositeDisposable.add(
            dataManager.fetchLatestInvitees(
                data = LatestInviteesRequest(
                    page = pageNumber,
                    type = type.type,
                    size = "10",
                    event_type = type.myReferId?.id
                ).toMap()
            )
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<LatestInviteesResponse>(view) {

                    override fun handleResult(result: LatestInviteesResponse?) {

                        // Unlike the other loaders, a null at any level still calls the view, with
                        // an empty list, so showReferredPersons runs on every result.
                        getMvpView()?.showReferredPersons(result?.data?.items ?: emptyList())
                    }
                })
        )
    }
}
