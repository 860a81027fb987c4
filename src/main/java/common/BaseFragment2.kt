package common

import markup.MarkupResponse

/** The view a fragment's presenter reports to: loading state and the screen's mark-ups. */
interface BaseFragment2 {
    fun showLoading()

    fun hideProgress()

    fun setMarkups(markups: ArrayList<MarkupResponse.Markup>)
}
