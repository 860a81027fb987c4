/*
 * Formats an editable field as the user types by attaching padding spans that widen chosen
 * characters, so groups look separated without inserting real spaces into the text.
 * afterTextChanged guards against reentry with a flag, then hands the Editable to the companion's
 * applySpans. applySpans strips the old spans, trims the text when a positive maxLength is given,
 * and sets a span on the last character of each group. PaddingSpan reports the glyph width plus
 * extra pixels and draws the characters unchanged, so the gap exists only in layout.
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

/**
 * custom TextWatcher to automatically format card numbers while typing :
 * - add spaces to separate 4 digit blocks :
 *   1234 5678 9012 3456
 * - numbers starting with "IR" get a space after the prefix, then 4 character blocks
 */
class IbanTextWatcher(context: Context, paddingSp: Float) : TextWatcher {
  /**
   * Extra width in pixels that every PaddingSpan adds; the constructor sets it from an sp value.
   */
  private var paddingPx = 0
  /**
   * True while applySpans runs; its replace call fires afterTextChanged again, and this flag makes
   * that nested call return at once instead of recursing.
   */
  private var applying = false
  /**
   * -1 means no limit, because applySpans trims only when this is positive; no shown code assigns
   * it.
   */
  private var maxLength = -1

  init {
    setPaddingFromSp(context, paddingSp)
  }

  fun setPaddingPx(paddingPx: Int) {
    this.paddingPx = paddingPx
  }

  fun setPaddingFromSp(context: Context, paddingSp: Float) {
    // Converting from sp makes the gap follow the user's font scale; toInt truncates, so 4sp at a
    // scaled density of 2.625 gives 10.5, stored as 10px.
    val paddingPx =
      TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, paddingSp, context.resources.displayMetrics).toInt()
    setPaddingPx(paddingPx)
  }

  override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    // nothing to do
  }

  override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    // nothing to do
  }

  override fun afterTextChanged(s: Editable) {
    if (applying) {
      return
    }
    applying = true

    SpanApplier.applySpans(s, paddingPx, maxLength)

    applying = false
  }

  companion object SpanApplier {

    fun applySpans(ccNumber: Editable, paddingPx: Int, maxLength: Int) {
      val length = ccNumber.length

      // remove previous spans
      val spans = ccNumber.getSpans(0, length, PaddingSpan::class.java)
      // Old spans must go first, or after a deletion they would sit at stale positions and stack
      // with the new ones.
      for (span in spans) {
        ccNumber.removeSpan(span)
      }

      // maxLength check
      if (maxLength > 0 && length > maxLength - 1) {
        ccNumber.replace(maxLength, length, "")
      }

      // The "IR" branch pads indices 1, 5, 9, 13, 17 and 21: a gap after the prefix, then after
      // every four characters; e.g. "IR123456" (length 8) gets spans at 1 and 5, showing "IR 1234
      // 56".
      if (ccNumber.startsWith("IR")) {
        // The loop only tests the length: the span at index k is set once the length exceeds k +
        // 1, so a gap appears only when a character follows it.
        for (i in 0 until length) {
          // add space every 4 digits
          if (i == 2) {
            ccNumber.setSpan(PaddingSpan(paddingPx), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
          }
          if (i == 6) {
            ccNumber.setSpan(PaddingSpan(paddingPx), 5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
          }
          if (i == 10) {
            ccNumber.setSpan(PaddingSpan(paddingPx), 9, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
          }
          if (i == 14) {
            ccNumber.setSpan(PaddingSpan(paddingPx), 13, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
          }
          if (i == 18) {
            ccNumber.setSpan(PaddingSpan(paddingPx), 17, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
          }
          if (i == 22) {
            ccNumber.setSpan(PaddingSpan(paddingPx), 21, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
          }
        }
      } else {
        // Other text gets spans at 3, 7, 11, 15 and 19, so up to five gaps; e.g. "123456789"
        // (length 9) reaches i = 4 and 8 and shows "1234 5678 9".
        for (i in 0 until length) {
          // add space every 4 digits
          if (i == 4) {
            ccNumber.setSpan(PaddingSpan(paddingPx), 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
          }
          if (i == 8) {
            ccNumber.setSpan(PaddingSpan(paddingPx), 7, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
          }
          if (i == 12) {
            ccNumber.setSpan(PaddingSpan(paddingPx), 11, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
          }
          if (i == 16) {
            ccNumber.setSpan(PaddingSpan(paddingPx), 15, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
          }
          if (i == 20) {
            ccNumber.setSpan(PaddingSpan(paddingPx), 19, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
          }
        }
      }
    }
  }

  /**
   * Makes its characters take extra horizontal room: the padding sits as blank space after the
   * glyphs.
   */
  class PaddingSpan(private val mPadding: Int) : ReplacementSpan() {

    /**
     * Sums the per-glyph widths, truncating each to an int, and adds the padding; fm is left
     * untouched, so line height stays the same.
     */
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
      val count = end - start
      val widths = FloatArray(count)
      paint.getTextWidths(text, start, end, widths)
      var width = mPadding
      for (i in widths.indices) {
        width += widths[i].toInt()
      }
      return width
    }

    override fun draw(
      canvas: Canvas,
      text: CharSequence,
      start: Int,
      end: Int,
      x: Float,
      top: Int,
      y: Int,
      bottom: Int,
      paint: Paint
    ) {
      // Draws the original characters at x; the padding reported by getSize stays empty after
      // them.
      canvas.drawText(text, start, end, x, y.toFloat(), paint)
    }
  }
}
