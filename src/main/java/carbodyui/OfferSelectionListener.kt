package carbodyui

import carbodyoffer.CarBodyOffersResponse

/** Told which car body offer the user picked from the offer list. */
interface OfferSelectionListener {
    fun onOfferSelected(offer: CarBodyOffersResponse.CarBodyOffer)
}
