package app.ui.passenger

import android.text.SpannableStringBuilder

/**
 * One row of a detail sheet: a [title], the [value] (or [data]) beside it, and how to show it
 * (fonts, icons, copy button, amount formatting, spannable forms).
 */
data class BottomSheetRowData(
    var title: String? = null,
    var data: CharSequence? = null,
    var value: Any? = null,
    var isAmount: Boolean = false,
    var hasCopy: Boolean = false,
    var isCopyable: Boolean = false,
    var copyIcon: Int? = null,
    var leftIcon: Int? = null,
    var iconUrl: String? = null,
    var actionIconResId: Int? = null,
    var valueFont: Int? = null,
    var dataFont: Int? = null,
    var isBold: Boolean = false,
    var canSelectData: Boolean = false,
    var amountText: CharSequence? = null,
    var formattedValue: Any? = null,
    var hasFormattedValue: Boolean = false,
    var spannable: Any? = null,
    var spannableData: CharSequence? = null,
    var spannableValue: CharSequence? = null,
    var spannableStringBuilder: SpannableStringBuilder? = null,
    var isSpannable: Boolean = false,
    var isSpannableTextView: Boolean = false,
    var rawMode: Boolean = false,
    var scriptMode: Boolean = false,
    var valueTwo: Any? = null,
    var showValueTwo: Boolean = false
) {
    init {
        // The sheets show [data] (or [spannableStringBuilder] on a spannable text view): a row given its value in another form shows that.
        if (data == null) data = listOf(formattedValue, spannableStringBuilder, spannableValue, spannableData).firstNotNullOfOrNull { it as? CharSequence }
    }
}
