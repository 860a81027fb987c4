/*
 * Callbacks through which the car-insurance presenter delivers each reply to the screen, extending
 * TransactionView. Each method matches one presenter request and receives that reply's payload. It
 * also receives any NavDirections or fragment the request carried, so the view can update that
 * fragment or navigate onward once data arrives.
 */
package nornelia.presenter

import androidx.navigation.NavDirections
import app.insurance.carbody.CarBodyConfigResponse
import app.payment.view.TransactionView
import payment.PaymentUrlResponse
import carbodyoffer.CarBodyOffersResponse
import carinsurance.CarInvoiceData
import carinsurance.CarsResponse
import delivery.DeliveryOption
import carinsurance.DeliveryTimesResponse
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.FileUploadResponse
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.thirdparty.ThirdPartyConfigResponse
import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.carbody.CarBodyOffersFragment
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.myinsurance.MyInsuranceFragment
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty.DeliveryOptionsFragment
import offer.CarThirdPartyOffersResponse

interface CarInsuranceView : TransactionView {
    /**
     * Called with one of the two arguments non-null, depending on which insurance type's config
     * was loaded.
     */
    fun showConfig(
        thirdPartyConfigData: ThirdPartyConfigResponse.Data?,
        carBodyConfigData: CarBodyConfigResponse.Data?
    )
    fun showCars(carsResponse: CarsResponse)
    fun showCarBodyOffers(
        directions: NavDirections?,
        fragment: CarBodyOffersFragment?,
        carBodyOfferData: ArrayList<CarBodyOffersResponse.CarBodyOffer>
    )

    fun showMyInsurances(fragment: MyInsuranceFragment, myInsurances: MutableList<Transaction>)
    fun showOfferResponse(offerResponse: CarThirdPartyOffersResponse, directions: NavDirections?)
    fun showPaymentUrl(paymentUrlData: PaymentUrlResponse)
    fun showUploadResult(documentUploadData: FileUploadResponse.Data)
    fun showDeliveryOptions(data: ArrayList<DeliveryOption>, deliveryOptionsFragment: DeliveryOptionsFragment)
    fun showDeliveryTimes(deliveryTimes: ArrayList<DeliveryTimesResponse.DeliveryTime>, direction: NavDirections)
    /**
     * showCarBodyTransaction, showThirdPartyInitResult and showFinalizeResult all receive a
     * Transaction, but from different stages: car-body initialization, third-party initialization
     * and finalization.
     */
    fun showCarBodyTransaction(direction: NavDirections, carBodyInitializeResponseData: Transaction)
    fun showThirdPartyInitResult(thirdPartyInitializeData: Transaction, directions: NavDirections)
    fun showFinalizeResult(directions: NavDirections?, carInsuranceFinalizeData: Transaction)
    fun showCarInvoice(directions: NavDirections?, carInvoiceData: CarInvoiceData)
}
