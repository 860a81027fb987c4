package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view whose [mainText] is shown with every run of digits (Latin or Persian, with the
 * separators inside a number) drawn in [highlightedTextColor].
 */
class SpannableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    @set:JvmName("assignHighlightedTextColor")
    var highlightedTextColor: Int = Color.BLACK
        set(value) {
            field = value
            render()
        }

    @set:JvmName("assignMainText")
    var mainText: String? = null
        set(value) {
            field = value
            render()
        }

    fun setMainText(text: String?) {
        mainText = text
    }

    fun setHighlightedTextColor(color: Int) {
        highlightedTextColor = color
    }

    /** Runs [listener] when the text (its link, such as the terms) is clicked. */
    fun setOnSpanClickListener(listener: () -> Unit) {
        setOnClickListener { listener() }
    }

    private fun render() {
        val value = mainText ?: return
        val spannable = SpannableString(value)
        NUMBER.findAll(value).forEach {
            spannable.setSpan(
                ForegroundColorSpan(highlightedTextColor),
                it.range.first,
                it.range.last + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        text = spannable
    }

    private companion object {
        val NUMBER = Regex("[0-9۰-۹٠-٩]+([,.٬][0-9۰-۹٠-٩]+)*")
    }
}
