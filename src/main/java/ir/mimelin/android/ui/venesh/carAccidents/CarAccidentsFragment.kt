/*
 * Configures the shared score-inquiry screen for accident lookups through resource getters. On
 * confirmation it navigates to the result screen with inquiryData() attached as the action's news
 * argument.
 */
package ir.mimelin.android.ui.venesh.carAccidents

import car.services.ui.BaseScoreInquiryFragment
import directions.CarAccidentsFragmentDirections
import ir.mimelin.android.R

class CarAccidentsFragment : BaseScoreInquiryFragment() {

    private val navigateAction: () -> Unit = {
        val action = CarAccidentsFragmentDirections.actionCarAccidentsFragmentToCarAccidentsResultFragment()
        action.setNews(inquiryData())

        navigateTo(action)
    }

    override fun getMessageRes()         = R.string.scoreInquiryDateToastMessage
    override fun getTitleRes()         = R.string.accidents
    override fun getButtonTextRes()      = R.string.inquiry
    override fun getDescriptionRes()      = 2131953306

    override fun getNavigateAction() = navigateAction
}
