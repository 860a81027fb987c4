/*
 * Groups digits in an editable phone number visually, without inserting characters. After each
 * edit, afterTextChanged removes old SpacingSpan marks and puts a new one on the characters at
 * index 3, 7 and 11, each as long as text exists past it. Each span draws its character normally
 * but reports a width widened by paddingPx, which leaves a gap after it. A flag blocks the
 * re-entrant callback that these edits to the Editable cause.
 */
package app.flight.model

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ReplacementSpan
import android.util.TypedValue

class PhoneNumberFormatWatcher(context: Context, paddingSp: Float) : TextWatcher {

  /**
   * Maximum str length
   */
  private var maxLength = UNSET

  /**
   * Current padding px
   */
  private var paddingPx = 0

  /**
   * Guards against re-entrant formatting
   */
  private var formatting = false

  /**
   * Sets padding in sp
   * @param paddingSp
   */
  fun setPaddingSp(context: Context, paddingSp: Float) {
    // The sp value is scaled by the display metrics and truncated to whole pixels; with a scale of
    // 2, 4sp becomes 8px.
    setPaddingPx(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, paddingSp, context.resources.displayMetrics).toInt())
  }

  /**
   * Sets padding in px
   * @param paddingPx
   */
  fun setPaddingPx(paddingPx: Int) {
    this.paddingPx = paddingPx
  }

  init {
    setPaddingSp(context, paddingSp)
  }

  override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
  }

  override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
  }

  override fun afterTextChanged(s: Editable) {
    if (formatting) return

    // Setting and removing spans, or truncating, changes the Editable and calls this watcher
    // again; the flag makes that nested call return at once.
    formatting = true

    applySpacing(s, paddingPx, maxLength)
    formatting = false
  }

  class SpacingSpan(val padding: Int) : ReplacementSpan() {

    /**
     * Width is the sum of the glyph widths plus the padding, so the span takes more room than its
     * character and the extra shows after it.
     */
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
      val characterArray = FloatArray(end - start)
      paint.getTextWidths(text, start, end, characterArray)

      var paddingSum = padding
      characterArray.indices.forEach { paddingSum += characterArray[it].toInt() }

      return paddingSum
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
      // Draws the character at its normal start, leaving the reported extra width empty to its
      // right.
      canvas.drawText(text, start, end, x, y.toFloat(), paint)
    }
  }

  companion object {
    const val UNSET = -1
    const val TAG = "PhoneNumberFormatTextWatcher"

    /**
     * Apply spacing to string
     * @param ccNumber
     */
    fun applySpacing(ccNumber: Editable, paddingPx: Int, maxLength: Int) {
      // Getting text len
      val len = ccNumber.length

      // Removing previous spans
      for (span in ccNumber.getSpans(0, ccNumber.length, SpacingSpan::class.java)) {
        // Removing earlier spans first keeps them from stacking and widening the gaps on every
        // keystroke.
        ccNumber.removeSpan(span)
      }

      // Truncating to maxLength
      if (maxLength > 0) {
        // Truncation applies only when maxLength is positive; with maxLength 11 and length 13,
        // characters 11 and 12 are removed, and a length equal to maxLength gives an empty,
        // harmless replace.
        if (len > maxLength - 1) {
          ccNumber.replace(maxLength, len, "")
        }
      }

      // For an 11-digit number i reaches 4 and 8, so spans go on characters 3 and 7 and the text
      // shows as 0912 3456 789.
      for (i in 0 until len) {
        if (i == 4)
          ccNumber.setSpan(SpacingSpan(paddingPx), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (i == 8)
          ccNumber.setSpan(SpacingSpan(paddingPx), 7, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (i == 12)
          ccNumber.setSpan(SpacingSpan(paddingPx), 11, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      }
    }
  }
}
