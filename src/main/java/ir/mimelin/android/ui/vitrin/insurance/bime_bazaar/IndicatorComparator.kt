/*
 * Orders offers by indicator as an ascending integer; compareValues places a null indicator before
 * any value.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar

import offer.OfferData

class IndicatorComparator : Comparator<OfferData> {
    override fun compare(p0: OfferData, p1: OfferData): Int {
        return compareValues(p0.getIndicator()?.toInt(), p1.getIndicator()?.toInt())
    }
}
