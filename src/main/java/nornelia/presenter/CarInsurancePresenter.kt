/*
 * Declares what a car-insurance screen can ask of its presenter, from loading config and cars
 * through offers, delivery, initialization and finalizing, to payment and invoices. Each call gets
 * its answer back later through a matching CarInsuranceView method. Most calls take NavDirections
 * or a fragment that are handed back with that answer.
 */
package nornelia.presenter

import androidx.navigation.NavDirections
import app.flight.payment.PaymentTransferContract
import carbodyoffer.CarBodyOfferRequest
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.finalize.CarInsuranceFinalizeRequest
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.NorneLiaActivity
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.carbody.CarBodyOffersFragment
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.myinsurance.MyInsuranceFragment
import ir.mimelin.android.ui.vitrin.insurance.bime_bazaar.fragments.thirdparty.DeliveryOptionsFragment
import carbodyinitialize.CarBodyInitializeRequest
import offer.OfferData
import offer.ThirdPartyOfferRequest
import java.io.File

interface CarInsurancePresenter : PaymentTransferContract<CarInsuranceView> {
    fun loadConfig(insuranceType: NorneLiaActivity.InsuranceType)
    fun loadCars()
    /**
     * directions and fragment may be null, and they are returned unchanged with the offers.
     */
    fun getCarBodyOffers(
        directions: NavDirections?,
        fragment: CarBodyOffersFragment?,
        carBodyOfferRequest: CarBodyOfferRequest
    )
    fun getMyInsurances(fragment: MyInsuranceFragment)
    fun getThirdPartyOffer(thirdPartyOfferRequest: ThirdPartyOfferRequest, directions: NavDirections?)
    fun getPaymentUrl(identifier: String)
    fun uploadDocument(file: File)
    fun getDeliveryOptions(deliveryOptionsFragment: DeliveryOptionsFragment)
    fun getDeliveryTimes(identifier: String, city: String, direction: NavDirections)
    fun initCarBody(direction: NavDirections, carBodyInitializeRequest: CarBodyInitializeRequest)
    fun initThirdParty(directions: NavDirections, offerData: OfferData, thirdPartyOfferRequest: ThirdPartyOfferRequest)
    /**
     * forEdit chooses between updating an existing completion and completing a new one.
     */
    fun finalizeInsurance(directions: NavDirections, carInsuranceFinalizeRequest: CarInsuranceFinalizeRequest, forEdit: Boolean)
    fun getCarInvoice(directions: NavDirections, identifier: String)
}
