package common

import markup.MarkupResponse

/** The view a fragment's presenter reports to: loading state and the screen's mark-ups. */
interface EarnIncomeView {
    fun showLoading()

    fun hideProgress()

    fun setMarkups(markups: ArrayList<MarkupResponse.Markup>)
}
