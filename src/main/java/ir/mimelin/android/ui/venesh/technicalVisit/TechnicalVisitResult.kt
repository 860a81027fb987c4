package ir.mimelin.android.ui.venesh.technicalVisit

import car.services.ui.CarCertificateFragment
import ir.mimelin.android.R

/**
 * Every value shown here comes from the activity's licenseResponse, which showThirdPartyOffers
 * assigns just before navigating to this screen.
 */
class TechnicalVisitResult : CarCertificateFragment() {

    /**
     * hasSecondIcon picks the car title; otherwise the bike title is shown.
     */
    override fun getTitle(): String =
        if (hasSecondIcon) getString(R.string.car)
        else getString(R.string.bike)

    /**
     * Null fields fall back to an empty string so the certificate view always gets a non-null
     * value.
     */
    override fun getDescriptionValue(): String = requireServiceActivity().licenseResponse.statusDescription ?: ""

    override fun getPlateNumber(): String = requireServiceActivity().licenseResponse.vin ?: ""

    override fun getLeftValue(): String = getString(R.string.expire_date)

    override fun getLeftCount(): String = requireServiceActivity().licenseResponse.expireDate ?: ""

    override fun getRightTitle(): String = getString(R.string.status)

    override fun getRightCount(): String = requireServiceActivity().licenseResponse.status ?: ""

}
