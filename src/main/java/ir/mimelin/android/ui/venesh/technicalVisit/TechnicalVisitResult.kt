/*
 * Shows a technical-visit result as a car-certificate card, reading every value from the
 * licenseResponse held by the hosting service activity. Any missing field shows as an empty
 * string, and the title shows the car string when hasSecondIcon is set and the bike string
 * otherwise.
 */
package ir.mimelin.android.ui.venesh.technicalVisit

import car.services.ui.CarCertificateFragment
import ir.mimelin.android.R

class TechnicalVisitResult : CarCertificateFragment() {

    override val title: String get() =
        if (hasSecondIcon) getString(R.string.car)
        else getString(R.string.bike)

    override val descriptionValue: String get() = requireServiceActivity().licenseResponse.statusDescription ?: ""

    override val plateNumber: String get() = requireServiceActivity().licenseResponse.vin ?: ""

    override val leftValue: String get() = getString(R.string.expire_date)

    override val leftCount: String get() = requireServiceActivity().licenseResponse.expireDate ?: ""

    override val rightTitle: String get() = getString(R.string.status)

    override val rightCount: String get() = requireServiceActivity().licenseResponse.status ?: ""

}
