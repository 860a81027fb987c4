/*
 * Fills the shared score-inquiry screen from BaseScoreInquiryFragment with technical-visit string
 * resources, and gives the base class a navigate action that opens the technical-visit result
 * screen carrying the current resultArgs.
 */
package ir.mimelin.android.ui.venesh.technicalVisit

import app.navigation.TechnicalVisitFragmentDirections
import car.services.ui.BaseScoreInquiryFragment
import ir.mimelin.android.R

class TechnicalVisitFragment : BaseScoreInquiryFragment() {

    override fun getNavigateAction(): (() -> Unit)? = navigateToResult

    override fun getTitleRes(): Int = R.string.score_questionInquiry

    override fun getSubtitleRes(): Int = R.string.technical_visit_qt

    override fun getHintRes(): Int = R.string.enter_here

    override fun getDescriptionRes(): Int = R.string.describeTvInquiry

    /**
     * Kept as a lambda so getNavigateAction can return it, and resultArgs is read each time it
     * runs, not when the fragment is built.
     */
    val navigateToResult = {
        TechnicalVisitFragmentDirections.actionTechnicalVisitFragmentToTechnicalVisitResult().apply {
            setResultArgs(this@TechnicalVisitFragment.resultArgs)
        }.let(::navigate)
    }
}
