/*
 * Lets a list screen report which offer the user tapped.
 */
package app.insurance.ui

import offer.OfferData

interface OfferListView {
    fun onOfferClicked(offer: OfferData)
}
