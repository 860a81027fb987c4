package sheetrow

import splitties.views.dsl.core.Ui

/** Header row with a title and an optional "more" button. */
interface SectionTitleView : Ui {

    /** @param title The section title.
     *  @param hasMore Whether the "more" button is shown. */
    fun setTitleRow(
        title: String,
        hasMore: Boolean,
        titleBackgroundColorCode:Int?,
        onMoreClickListener: () -> Unit,
    )
}
