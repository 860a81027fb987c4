/*
 * Holds the display settings for one bottom sheet row: title, subtitle and data text, flags for
 * copying, selecting or checking the data, optional spannable text, icon and styling overrides.
 */
package passenger

import android.text.SpannableStringBuilder

data class BottomSheetRowDataModel(
    var title: String? = "",
    var subtitle: String = "",
    var data: String? = "",
    var canCopyData: Boolean = false,
    var canSelectData: Boolean = false,
    var isSpannableTextView: Boolean = false,
    var spannableStringBuilder: SpannableStringBuilder? = null,
    var leftIcon: Int? = null,
    var leftIconUrl: String? = null,
    var dataTextColor: Int? = null,
    var dataFont: Int? = null,
    var isCheckable: Boolean = false
)
