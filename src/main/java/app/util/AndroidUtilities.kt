/*
 * Shared display and UI helpers in a process-wide singleton. Its init block runs on first access
 * and reads density and screen size from Base.getContext() into mutable fields, and the dp
 * conversions scale by that density. updateDisplayMetrics can refresh these fields later. The
 * object also posts runnables to the main handler, hides the soft keyboard, and builds search
 * results whose matched word starts are colored.
 */
package app.util

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.InputMethodManager
import ir.mimelin.android.Base
import java.util.Hashtable

object AndroidUtilities {
    const val FLAG_ONE = 1
    const val FLAG_TWO = 2
    const val FLAG_FOUR = 4
    const val FLAG_EIGHT = 8
    /**
     * Equals 1 or 2 or 8, which is 11; FLAG_FOUR is not part of it.
     */
    const val FLAG_COMBINED = FLAG_ONE or FLAG_TWO or FLAG_EIGHT

    var screenWidth: Int = 0

    var screenHeight: Int = 0

    val fontCache = Hashtable<String, Typeface>()

    var sentinelValue: Int = -10

    /**
     * Starts at 1.0, so if reading the metrics fails, dp values are only rounded up and not
     * scaled.
     */
    var density = 1.0f

    var displayPoint = Point()

    var displayMetrics = DisplayMetrics()

    var decelerateInterpolator = DecelerateInterpolator()

    var accelerateInterpolator = AccelerateInterpolator()

    var overshootInterpolator = OvershootInterpolator()

    init {
        updateDisplayMetrics(Base.getContext())
    }

    /**
     * Scales, then rounds up: density 1.5 and 5 dp give ceil(7.5) = 8 px. Zero returns 0 directly,
     * and negative values round toward zero.
     */
    fun dpToPx(dp: Float): Int {
        return if (dp == 0f) {
            0
        } else Math.ceil((density * dp).toDouble()).toInt()
    }

    fun dpToPxInt(dp: Int): Int {
        return if (dp == 0) {
            0
        } else Math.ceil((density * dp).toDouble()).toInt()
    }

    val displaySize: Point
        /**
         * JvmName is needed because the property's default getter, getDisplaySize(), would clash
         * on the JVM with the function below.
         */
        @JvmName("displaySizePoint") get() = displayPoint

    fun getDisplaySize(): Point = displayPoint

    /** dp → px, rounded up like [dpToPxInt]. */
    fun dp(value: Int): Int = dpToPxInt(value)

    /** The highlighted "name lastName" for a search hit on [q] (see [buildHighlightedName]). */
    fun generateSearchName(name: String?, lastName: String?, q: String): CharSequence =
        buildHighlightedName(name, lastName, q)

    @JvmOverloads
    fun runDelayed(runnable: Runnable, delay: Long = 0) {
        if (delay == 0L) {
            Base.getMainHandler()?.post(runnable)
        } else {
            Base.getMainHandler()?.postDelayed(runnable, delay)
        }
    }

    fun updateDisplayMetrics(context: Context) {
        try {
            density = context.resources.displayMetrics.density
            screenWidth = context.resources.displayMetrics.widthPixels
            screenHeight = context.resources.displayMetrics.heightPixels
        } catch (e: Exception) {
            // Fields assigned before the failure keep their new values, and the rest keep their
            // old ones.
            e.printStackTrace()
        }

    }

    val isAtLeastMarshmallow: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M


    /**
     * Build a highlightable partial keyword
     *
     * @param name [String] name or title to search within
     * @param lastName [String] name or title to search within
     * @param q query to search for
     * @return [SpannableStringBuilder]spannable text to be highlighted
     */
    fun buildHighlightedName(name: String?, lastName: String?, q: String): CharSequence {
        // If both are null the result is an empty string. A null or empty side is left out, so
        // "Blue" and null give "Blue".
        if (name == null && lastName == null)
            return ""
        val resultSpannable = SpannableStringBuilder()
        var fullName = name
        if (fullName == null || fullName.length == 0) {
            fullName = lastName
        } else if (lastName != null && lastName.length != 0) {
            fullName = "$fullName $lastName"
        }
        var text = fullName ?: ""
        var start: Int = 0
        var end: Int = text.length - 1
        var startFound = false
        // Trims characters with code 32 or below from both ends, as String.trim does: start
        // advances to the first visible character, then end walks back to the last one.
        while (start <= end) {
            val edgeBlank = if (startFound) {
                if (text[end].code > 32) 0 else 1
            } else if (text[start].code > 32) 0 else 1
            if (startFound) {
                if (edgeBlank == 0)
                    break
                end--
            } else if (edgeBlank == 0)
                startFound = true
            else
                start++
        }
        text = text.subSequence(start, end + 1).toString()


        val lowerCase = text.lowercase()


        var lastEnd = 0
        // q is not lowercased, so it matches only when given in lower case. Searching " q" in the
        // text with a space prepended finds q only at the start or right after a space, that is,
        // at word starts.
        var hitIndex = (" $lowerCase").indexOf(" $q", 0)

        while (hitIndex != -1) {
            // For "Blue River" and q "ri" the padded search returns 5, so hitStart is 4, the space
            // before the word, and hitEnd is 4 + 2 + 1 = 7, the end of "Ri". A hit at index 0 has
            // no space before it and covers just q.
            val hitStart = hitIndex - (if (hitIndex == 0) 0 else 1)
            val hitEnd = hitStart + q.length + if (hitIndex == 0) 0 else 1
            // Before the first hit, the text from 0 to hitStart is added plain; between hits, the
            // plain text from the previous hitEnd to this hitStart is added.
            if (lastEnd == 0 || lastEnd == hitStart + 1) {
                if (lastEnd == 0 && hitStart != 0) {
                    val gap = text.substring(0, hitStart)
                    resultSpannable.append(gap)
                }
            } else {
                val gap = text.substring(lastEnd, hitStart)
                resultSpannable.append(gap)
            }
            val segment = text.substring(hitStart, Math.min(text.length, hitEnd))
            // The space before a word is added uncolored, and the segment is then trimmed so only
            // the matched letters get the color span.
            if (segment.startsWith(" "))
                resultSpannable.append(" ")
            var hitText = segment
            var last = hitText.length - 1
            var first = 0
            var firstFound = false
            while (first <= last) {
                val edgeBlank = if (firstFound) {
                    if (hitText[last].code > 32) 0 else 1
                } else if (hitText[first].code > 32) 0 else 1
                if (firstFound) {
                    if (edgeBlank == 0)
                        break
                    last--
                } else if (edgeBlank == 0)
                    firstFound = true
                else
                    first++
            }
            hitText = hitText.subSequence(first, last + 1).toString()

            val spanStart = resultSpannable.length
            resultSpannable.append(hitText)
            resultSpannable.setSpan(
                    ForegroundColorSpan(Color.parseColor("#0D8076")),
                    spanStart,
                    spanStart + hitText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            hitIndex = (" $lowerCase").indexOf(" $q", hitEnd)
            lastEnd = hitEnd

        }

        if (lastEnd != -1 && lastEnd < text.length) {
            // Whatever follows the last hit is added plain, giving "Blue", " ", colored "Ri" and
            // "ver" in the example. With no hit at all, lastEnd stays 0 and the whole trimmed text
            // comes back plain.
            val tail = text.substring(lastEnd, text.length)
            resultSpannable.append(tail)
        }



        Logger.logDebug("AndroidUtilities: $resultSpannable")

        return resultSpannable
    }

    fun hideKeyboard(view: View?) {
        // The call ends quietly for a null view, for an inactive input manager, or when the
        // service is not an InputMethodManager; exceptions are printed and not thrown.
        if (view == null) {
            return
        }
        try {
            val inputManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            if (inputManager?.isActive == false) {
                return
            }
            inputManager?.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
