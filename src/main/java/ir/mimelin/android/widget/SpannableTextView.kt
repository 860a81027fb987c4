package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view whose main text marks highlighted parts with '*': "a*b*c" shows "abc" with "b" in
 * bold and, once set, in the highlighted colour. The marks themselves are not shown.
 */
class SpannableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    @set:JvmName("assignHighlightedTextColor")
    var highlightedTextColor: Int? = null
        set(value) {
            field = value
            mainText?.let { setMainText(it) }
        }

    @set:JvmName("assignMainText")
    var mainText: String? = null
        set(value) {
            field = value
            value?.let { setMainText(it) }
        }

    fun setHighlightedTextColor(color: Int) {
        highlightedTextColor = color
    }

    fun setMainText(text: String) {
        if (mainText != text) {
            mainText = text
            return
        }
        val builder = SpannableStringBuilder()
        text.split('*').forEachIndexed { index, part ->
            val start = builder.length
            builder.append(part)
            if (index % 2 == 1 && part.isNotEmpty()) {
                builder.setSpan(StyleSpan(Typeface.BOLD), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                highlightedTextColor?.let {
                    builder.setSpan(ForegroundColorSpan(it), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        setText(builder)
    }
}
