/*
 * Sets up the shared score-inquiry screen for the negative certificate. The getters supply title,
 * subtitle, description and hint resources. getNavigateAction returns a lambda that opens
 * NegativeScoreResult with the current VIN.
 */
package ir.mimelin.android.ui.venesh.negativeScore

import car.services.ui.BaseScoreInquiryFragment
import ir.mimelin.android.R
import negativescore.InquireNegativeCertificateScoreFragmentDirections

class InquireNegativeCertificateScoreFragment : BaseScoreInquiryFragment() {


    override fun getDescriptionRes() = R.string.desc_negative_certificate
    override fun getTitleRes() = R.string.title_get_negative_certificate
    override fun getHintRes() = R.string.hint_score_app_no_6_digit
    /**
     * Returns a function instead of navigating, so vinNumber is read when the lambda runs, not
     * when it is created.
     */
    override fun getNavigateAction() = {
        navigateTo(
            InquireNegativeCertificateScoreFragmentDirections.actionInquireNegativeCertificateScoreFragmentToNegativeScoreResult().apply {
                // The qualified this is needed because inside apply plain this is the directions
                // object.
                setVinNumber(this@InquireNegativeCertificateScoreFragment.vinNumber)
            }
        )
    }

    override fun getSubtitleRes() = R.string.label_serial_no

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
