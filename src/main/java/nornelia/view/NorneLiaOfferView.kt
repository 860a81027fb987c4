/*
 * Screen callbacks for offer, company, invoice and vehicle-status results, extending
 * TransactionView; several also take NavDirections so the view can move on after showing the
 * result.
 */
package nornelia.view

import bill.BillResult
import cards.CardInfo
import androidx.navigation.NavDirections
import app.payment.view.TransactionView
import app.vehicle.CarAccidentsResponse
import app.vehicle.CarServicesStatusResponse
import app.vehicle.NegativeScoreResponse
import app.vehicle.TechnicalVisitResponse

interface NorneLiaOfferView : TransactionView {
    fun showOffers(result: ArrayList<CardInfo>)
    /**
     * direction may be null here, unlike in showCarBodyOfferItems and showThirdPartyOffers.
     */
    fun showInsuranceCreated(response: NegativeScoreResponse.NegativeScoreData, direction: NavDirections?)
    fun showCompanies(result: ArrayList<CardInfo>)
    fun showCarBodyOfferItems(
        response: ArrayList<CarAccidentsResponse.AccidentsItem>,
        directions: NavDirections
    )

    fun showInvoice(result: BillResult)
    fun showThirdPartyOffers(result: TechnicalVisitResponse.TechnicalVisitData, directions: NavDirections)
    fun showServiceResult(result: CarServicesStatusResponse.ServicesData, serviceType: String)
}
