package screen

import androidx.navigation.NavDirections
import app.payment.view.TransactionView
import app.vehicle.CarAccidentsResponse
import app.vehicle.CarServicesStatusResponse
import app.vehicle.NegativeScoreResponse
import app.vehicle.TechnicalVisitResponse
import bill.BillResult
import cards.CardInfo

/**
 * Results of DashboardPresenter for the car services screen. Each inquiry result comes with the
 * direction to the screen that shows it.
 */
interface CarServicesView : TransactionView {
    fun showInsuranceCreated(response: NegativeScoreResponse.NegativeScoreData, direction: NavDirections)
    fun showThirdPartyOffers(response: TechnicalVisitResponse.TechnicalVisitData, direction: NavDirections)
    fun showCarBodyOfferItems(response: ArrayList<CarAccidentsResponse.AccidentsItem>, directions: NavDirections)
    fun showCompanies(result: ArrayList<CardInfo>?)
    fun showOffers(result: ArrayList<CardInfo>?)
    fun showServiceResult(result: CarServicesStatusResponse.ServicesData, serviceType: String)
    fun showInvoice(result: BillResult)
}
