/*
 * Dashboard presenter in which each request method starts one dataManager call, subscribes on the
 * IO scheduler and hands the unwrapped data to a matching view method when it is non-null. Every
 * subscription is added to the compositeDisposable shared with BasePresenter. Loading indicators
 * are shown only when view is a TransactionView; for any other view the cast yields null and the
 * indicator is skipped. The two markup methods start no request and only delegate to inherited
 * helpers.
 */
package app.home

import androidx.navigation.NavDirections
import app.payment.view.TransactionView
import app.bill.request.UserBillsRequest
import app.data.DataManager
import bill.BillResult
import app.network.api.BaseApiObserver
import app.flight.payment.BasePresenter
import screen.CarServicesView
import app.util.SchedulerProvider
import app.vehicle.CarAccidentsResponse
import app.vehicle.CarServicesStatusResponse
import app.vehicle.NegativeScoreResponse
import app.vehicle.TechnicalVisitResponse
import common.GeneralProfitsResponse

class DashboardPresenterImpl<V : CarServicesView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: io.reactivex.disposables.CompositeDisposable,
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    DashboardPresenter<V> {
    /**
     * Fetches the technical inspection for the VIN and passes its data, with the given direction,
     * to showThirdPartyOffers; a null result or null data shows nothing.
     */
    override fun openVehicleDetails(VIN: String, direction: NavDirections) {
        compositeDisposable.add(
            dataManager.getTechnicalInspection(VIN)
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<TechnicalVisitResponse>(view) {
                    override fun handleResult(result: TechnicalVisitResponse?) {
                        result?.data?.let { getMvpView()?.showThirdPartyOffers(it, direction) }
                    }
                }))
    }

    /**
     * Returns the inherited getBillInfo value unchanged.
     */
    override fun getGeneralProfits(): GeneralProfitsResponse.Data.GeneralProfits? = getBillInfo()

    /**
     * Delegates to the inherited showMarkup with the same key.
     */
    override fun updateMarkUpKey(markUpKey: String) = showMarkup(markUpKey)

    /**
     * Looks up the negative score for the license and shows its data through showInsuranceCreated,
     * together with the direction.
     */
    override fun openDrivingLicense(license: String, direction: NavDirections) {
        compositeDisposable.add(
            dataManager.getRahvarNegativeScore(license)
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<NegativeScoreResponse>(view) {
                    override fun handleResult(result: NegativeScoreResponse?) {
                        result?.data?.let { getMvpView()?.showInsuranceCreated(it, direction) }
                    }
                }))
    }

    /**
     * Loads all bills and splits the cards by type. For example, with cards typed drivingLicense,
     * vehicle and anything else, showOffers gets the first, showCompanies gets the second, and the
     * third reaches neither.
     */
    override fun loadDashboard() {
        (view as? TransactionView)?.showLoading()
        compositeDisposable.add(
            dataManager.getBills()
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<BillResult>(view) {

                    // Progress is hidden as soon as a result arrives, even when its data or cards
                    // are null; in that case no list is shown.
                    override fun handleResult(billResult: BillResult?) {
                        (view as? TransactionView)?.hideProgress()
                        billResult?.data?.apply {
                            cards?.let { cardList ->
                                getMvpView()?.showOffers(ArrayList(cardList.filter {
                                    it.type == "drivingLicense"
                                }))
                                getMvpView()?.showCompanies(ArrayList(cardList.filter {
                                    it.type == "vehicle"
                                }))
                            }
                        }
                    }
                })

        )
    }

    /**
     * Fetches the car services toggle and passes its data along with the serviceType requested by
     * the caller.
     */
    override fun openServiceType(serviceType: String) {
        (view as? TransactionView)?.showLoading()
        compositeDisposable.add(
            dataManager.getCarServicesToggle()
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<CarServicesStatusResponse>(view) {

                    override fun handleResult(result: CarServicesStatusResponse?) {
                        (view as? TransactionView)?.hideProgress()
                        result?.data?.let {
                            getMvpView()?.showServiceResult(it, serviceType)
                        }
                    }
                })
        )
    }

    /**
     * Accidents are shown only when both the data and its accident list are non-null.
     */
    override fun openVehicleInfo(VIN: String, directions: NavDirections) {
        compositeDisposable.add(
            dataManager.getDrivingAccidentReport(VIN)
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<CarAccidentsResponse>(view) {
                    override fun handleResult(result: CarAccidentsResponse?) {
                        result?.data?.let { it ->
                            it.accidents?.let { getMvpView()?.showCarBodyOfferItems(it, directions) }
                        }
                    }
                }))
    }

    override fun fetchUserBills(userBillsRequest: UserBillsRequest) {
        // Users who are not logged in get the must-login dialog and no request is sent.
        if (dataManager.isLoggedIn().not()) {
            (view as? TransactionView)?.showMustLoginDialog(true)
        } else {
            (view as? TransactionView)?.showLoading()
            compositeDisposable.add(
                dataManager.submitUserBills(userBillsRequest)
                    .subscribeOn(schedulerProvider.io())
                    .subscribeWith(object : BaseApiObserver<BillResult>(view, true, true) {
                        override fun handleResult(billResult: BillResult?) {
                            (view as? TransactionView)?.hideProgress()
                            // The whole BillResult is passed on, not just its data field as in
                            // loadDashboard.
                            billResult?.let { getMvpView()?.showInvoice(it) }
                        }
                    })
            )
        }
    }
}
