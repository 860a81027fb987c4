/*
 * Checks under Robolectric where IbanTextWatcher.applySpans places PaddingSpans and when it cuts
 * the text.
 */
package app.flight.model

import android.text.SpannableStringBuilder
import android.text.Spanned
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IbanTextWatcherTest {
    /**
     * Returns the text after applySpans and the sorted start indices of its PaddingSpans; the
     * first test shows that -1 keeps the text whole.
     */
    private fun gaps(text: String, maxLength: Int = -1): Pair<String, List<Int>> {
        val s = SpannableStringBuilder(text)
        IbanTextWatcher.applySpans(s, 8, maxLength)
        val spans = s.getSpans(0, s.length, IbanTextWatcher.PaddingSpan::class.java)
        return s.toString() to spans.map { s.getSpanStart(it) }.sorted()
    }

    @Test
    fun cardNumbersAreSplitInBlocksOfFour() {
        // Spans start at 3, 7 and 11, on the last character of each of the first three
        // four-character blocks, with none after the final block.
        assertEquals("6037991234567890" to listOf(3, 7, 11), gaps("6037991234567890"))
    }

    @Test
    fun ibanGetsAGapAfterItsPrefixThenBlocksOfFour() {
        // The first span starts at index 1, after the first two characters, then every four up to
        // 21.
        assertEquals(listOf(1, 5, 9, 13, 17, 21), gaps("IR820540102680020817909002").second)
    }

    @Test
    fun textLongerThanTheLimitIsCut() {
        // With maxLength 8, the ten-character input keeps only its first eight characters.
        assertEquals("60379912", gaps("6037991234", maxLength = 8).first)
    }
}
