package app.home

import androidx.navigation.NavDirections
import app.bill.request.UserBillsRequest
import app.flight.payment.PaymentTransferContract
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
}
