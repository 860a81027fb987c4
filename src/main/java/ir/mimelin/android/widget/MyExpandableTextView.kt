/*
 * Shows a text cut to a shared maximum length, followed by a bold, colored toggle label that
 * switches between the cut text and the full text. The constructor reads the text, highlight color
 * and gravity from styled attributes and builds the first display. Every setter and every toggle
 * click rebuilds the display through updateText, which then reports the expanded state to
 * onExpand.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Canvas
import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import ir.mimelin.android.R
import app.util.FontUtils
import app.util.ResourceUtils
import app.util.resolveColor

class MyExpandableTextView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

	/**
	 * Receives the current expanded state at the end of every non-empty updateText and after every
	 * onDraw, so it can fire many times for the same state.
	 */
	var onExpand: ((expanded: Boolean) -> Unit)? = null

	private var toggleStart: Int = 0
	private var toggleEnd: Int = 0
	private var expanded: Boolean = false
	private var onSpanClickListener: OnSpanClickListener? = null
	private var displayText: String = ""
	private var mainText: String = ""
	private var textColor = 2131099791
	@ColorInt
	private var highlightColor: Int
	private var gravity = 0
	private var ellipsisText: String

	init {
		val attr = context.obtainStyledAttributes(attrs, R.styleable.MyExpandableTextView, defStyle, 0)
		typeface = FontUtils.regular(context)
		mainText = attr.getString(1) ?: ""
		highlightColor = attr.getColor(2, ResourceUtils.getColor(context, 2131099879))
		gravity = attr.getInt(0, -1)
		movementMethod = LinkMovementMethod.getInstance()
		setHighlightColor(ResourceUtils.getColor(context, 2131099879))
		ellipsisText = resources.getString(2131953110)
		attr.recycle()
		updateText()
	}

	/**
	 * Builds the spannable from mainText and applies it. An empty mainText returns at once, which
	 * leaves the current text on screen and skips onExpand.
	 */
	private fun updateText() {
		if (mainText == "")
			return

		mainText = Regex("\n").replace(mainText, "")
		// Only text longer than maxLength gets a toggle. With maxLength 70 and a 100-character
		// text, the collapsed form is the first 70 characters, a marker, the label and a marker,
		// so toggleStart is 70.
		displayText = if (mainText.length > maxLength) {
			if (expanded) {
				mainText + String.format("%s%s%s", ellipsisText, resources.getString(2131952500), ellipsisText)
			} else {
				mainText.substring(0, maxLength) + String.format("%s%s%s", ellipsisText, resources.getString(2131952584), ellipsisText)
			}
		} else {
			mainText
		}
		// the toggle label is wrapped in ellipsis markers that delimit the clickable span
		toggleStart = displayText.indexOf(ellipsisText, 0)
		toggleEnd = displayText.lastIndexOf(ellipsisText)
		displayText = displayText.replace(ellipsisText, " ")

		val spannableString = Spannable.Factory.getInstance().newSpannable(displayText)
		// Text within maxLength has no marker, so indexOf gives -1 and no span is set.
		if (toggleStart != -1) {
			val clickableSpan = object : ClickableSpan() {
				override fun onClick(widget: View) {
					expanded = !expanded
					updateText()
				}

				override fun updateDrawState(ds: TextPaint) {
					ds.isUnderlineText = false
					ds.color = highlightColor
					ds.typeface = FontUtils.bold(context)
				}
			}
			spannableString.setSpan(clickableSpan, toggleStart, toggleEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
		}
		setTextColor(ResourceUtils.getColor(context, textColor))
		setText(spannableString)
		if (gravity != -1) {
			setGravity(gravity)
		}
		if (onExpand != null) onExpand!!(expanded)
	}

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		onExpand?.invoke(expanded)
	}

	fun setHighlightedTextColor(@ColorRes color: Int) {
		highlightColor = resolveColor(color)
		updateText()
	}

	fun setMainText(mainText: String) {
		this.mainText = mainText
		updateText()
	}

	fun setMaxLength(length: Int) {
		maxLength = length
		updateText()
	}

	fun setOnSpanClickListener(onSpanClickListener: OnSpanClickListener) {
		this.onSpanClickListener = onSpanClickListener
	}

	fun setTextViewColor(@ColorRes color: Int) {
		textColor = color
		typeface = FontUtils.medium(context)
		setTextColor(ResourceUtils.getColor(context!!, color))
	}

	interface OnSpanClickListener

	companion object {
		/**
		 * Every instance shares this value, so setMaxLength on one view changes the limit for all
		 * of them, but only that view rebuilds at once.
		 */
		var maxLength = 70
	}

}
