package app.home

import androidx.navigation.NavDirections
import app.bill.request.UserBillsRequest
import app.flight.payment.PaymentTransferContract
import common.GeneralProfitsResponse
import screen.CarServicesView

/**
 * V is bound to CarServicesView so results can reach its show methods.
 */
interface DashboardPresenter<V : CarServicesView> : PaymentTransferContract<V> {
    fun loadDashboard()
    fun openServiceType(serviceType: String)
    fun openVehicleInfo(vin: String, directions: NavDirections)
    fun openVehicleDetails(vin: String, direction: NavDirections)
    fun openDrivingLicense(license: String, direction: NavDirections)
    /**
     * Bills need a logged-in user; otherwise only a login prompt appears.
     */
    fun fetchUserBills(userBillsRequest: UserBillsRequest)

    /** The user's profit figures for the markup view; null before they are loaded. */
    fun getGeneralProfits(): GeneralProfitsResponse.Data.GeneralProfits?

    /** Shows the markup content of the key the markup view was tapped with. */
    fun updateMarkUpKey(markUpKey: String)
}
