/*
 * Fills the shared certificate layout with negative-score data. Each getter reads the host
 * activity's carResponse again on every access, and any null field turns into an empty string.
 */
package ir.mimelin.android.ui.venesh.negativeScore

import car.services.ui.CarCertificateFragment
import ir.mimelin.android.R

class NegativeScoreResult : CarCertificateFragment() {
    override val title: String
        get() {
            // When hasStatusIcon is true the title is the car licence text, otherwise the bike
            // licence text.
            return if (hasStatusIcon)
                getString(R.string.car_license)
            else getString(R.string.bike_license)
        }

    override val plateNumber: String
        get() = requireServiceActivity().carResponse.licenseNumber ?: ""

    override val leftValue: String
        get() = getString(R.string.negative_score_license)

    override val leftCount: String
        get() = requireServiceActivity().carResponse.negativeScore ?: ""

    override val rightTitle: String
        get() = getString(R.string.offense_count)

    override val rightCount: String
        get() = requireServiceActivity().carResponse.offenseCount ?: ""

    /**
     * Always empty, so no description text is supplied.
     */
    override val descriptionValue: String
        get() = ""

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
