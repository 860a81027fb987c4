/*
 * Formats numbers, prices, dates and card or IBAN text, and runs an AES round trip. Numeric
 * formatters convert their input to a Long and group it with DecimalFormat. The many two-part text
 * builders are aliases that pass through twoStyle, which appends two segments to a
 * SpannableStringBuilder and styles each one separately with appendStyled. JalaliDate converts a
 * Gregorian Date with integer day-count arithmetic, and formatDate and formatTimestamp build on
 * it. aes and decodeAES must be used as a pair: aes prepends a random IV to the cipher text, and
 * decodeAES reads it back from the first 16 bytes.
 */
package app.util

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.MetricAffectingSpan
import android.util.Base64
import android.view.Gravity
import android.view.Window
import android.widget.FrameLayout
import android.widget.ProgressBar
import java.math.BigInteger
import java.security.SecureRandom
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Number/price formatting, two-style price texts (value + unit), Jalali dates, card/IBAN checks,
 * and the AES round trip used by the preferences.
 */
object PriceFormatter {

    // ---------------------------------------------------------------- numbers

    private fun grouped(value: Long): String {
        // A new DecimalFormat is built on each call. US symbols keep the comma separator and ASCII
        // digits whatever the device locale is. The pattern has no fraction part, and negatives
        // render as "-1,234".
        val format = DecimalFormat("#,###", DecimalFormatSymbols(Locale.US))
        return format.format(value)
    }

    /** 1234567 → "1,234,567"; null → "0". */
    fun format(value: Long?): String = grouped(value ?: 0L)
    /**
     * Null Int and Double inputs become 0, so the result is "0" rather than an empty string.
     */
    fun format(value: Int?): String = grouped((value ?: 0).toLong())
    /**
     * toLong truncates toward zero, so 1234.99 → "1,234" and -0.7 → "0".
     */
    fun format(value: Double?): String = grouped((value ?: 0.0).toLong())

    fun formatPrice(value: Long?): String = format(value)
    fun formatPrice(value: Int?): String = format(value)
    fun formatPrice(value: Double?): String = format(value)
    /**
     * Only digit characters survive, so "12,500 T" → 12500 → "12,500". A minus sign is dropped.
     * Text with no digits, or too many digits for a Long, gives "0".
     */
    fun formatPrice(value: String?): String = format(value?.filter { it.isDigit() }?.toLongOrNull())
    fun priceFormat(value: Long?): String = format(value)
    fun priceFormat(value: Int?): String = format(value)
    fun formatAmount(value: Long?): String = format(value)
    fun currency(value: Long?): String = format(value)
    fun formatThousands(value: Long?): String = format(value)
    fun formatDecimalSeparator(value: Long?): String = format(value)

    /** A toman amount shown in rials (×10), grouped. */
    fun convertToRial(toman: Long?): String = format((toman ?: 0L) * 10)

    /**
     * This is a member extension of the object, so callers need PriceFormatter in scope, for
     * example with(PriceFormatter).
     */
    fun Long.addCommaAtLeft(): String = format(this)

    /** "6037991234567890" → "6037 9912 3456 7890". */
    fun String.addSpaceAfterFourNumberAtLeft(): String = this.filter { !it.isWhitespace() }.chunked(4).joinToString(" ")

    /**
     * Everything but digits is stripped before grouping by 4 with dashes. "6037 9912 3456 7890" →
     * "6037-9912-3456-7890", and a 10-digit input ends with a 2-digit group.
     */
    private fun cardGroups(cardNumber: String?): String =
        (cardNumber ?: "").filter { it.isDigit() }.chunked(4).joinToString("-")

    fun formatSourceCard(cardNumber: String?): String = cardGroups(cardNumber)
    fun formatDestinationCard(cardNumber: String?): String = cardGroups(cardNumber)

    // ---------------------------------------------------------------- two-style texts

    /** A span that sets the typeface of the text it covers. */
    private class TypefaceSpanCompat(private val typeface: Typeface) : MetricAffectingSpan() {
        // Both overrides are needed: setting the typeface in updateMeasureState makes layout
        // measure widths with the same font that draws the text.
        override fun updateDrawState(tp: TextPaint) = apply(tp)
        override fun updateMeasureState(tp: TextPaint) = apply(tp)
        private fun apply(paint: Paint) {
            paint.typeface = typeface
        }
    }

    /**
     * The span range is taken from the builder's length before and after the append, so it covers
     * exactly this segment even when text is already present.
     */
    private fun SpannableStringBuilder.appendStyled(text: String, color: Int, typeface: Typeface?, sizeDp: Float) {
        val start = length
        append(text)
        val end = length
        // An empty segment gets no spans at all, so a null first part leaves the second part to
        // start at index 0.
        if (start == end) return
        // -1 means "keep the TextView's color". Because opaque white is also -1 as an Int, passing
        // it here leaves the color unchanged.
        if (color != -1) setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from inheriting this segment's spans.
        // That is what lets the second segment take its own style.
        typeface?.let { setSpan(TypefaceSpanCompat(it), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        // The size is truncated to whole dp (14.7 → 14), and true marks it as dip. A size of 0 or
        // less leaves the text size unchanged.
        if (sizeDp > 0f) setSpan(AbsoluteSizeSpan(sizeDp.toInt(), true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * [first] then [second], each with its own color, typeface and size (dp). A color of -1 leaves the
     * text's own color.
     */
    fun twoStyle(
        first: String?, second: String?, firstColor: Int, secondColor: Int,
        firstTypeface: Typeface?, secondTypeface: Typeface?, firstSize: Float, secondSize: Float
    ): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        builder.appendStyled(first ?: "", firstColor, firstTypeface, firstSize)
        // The order is fixed: first then second, with no separator added. Null parts count as
        // empty.
        builder.appendStyled(second ?: "", secondColor, secondTypeface, secondSize)
        return builder
    }

    /**
     * Like most of the eight-argument builders below, this passes its arguments to twoStyle in the
     * same order. Their texts are therefore identical.
     */
    fun format(
        first: String?, second: String?, firstColor: Int, secondColor: Int,
        firstTypeface: Typeface?, secondTypeface: Typeface?, firstSize: Float, secondSize: Float
    ): SpannableStringBuilder = twoStyle(first, second, firstColor, secondColor, firstTypeface, secondTypeface, firstSize, secondSize)

    fun formatPrice(
        first: String?, second: String?, firstColor: Int, secondColor: Int,
        firstTypeface: Typeface?, secondTypeface: Typeface?, firstSize: Float, secondSize: Float
    ): SpannableStringBuilder = twoStyle(first, second, firstColor, secondColor, firstTypeface, secondTypeface, firstSize, secondSize)

    fun buildAmountSpan(
        amount: String?, unit: String?, amountColor: Int, unitColor: Int,
        amountTypeface: Typeface?, unitTypeface: Typeface?, amountSize: Float, unitSize: Float
    ): SpannableStringBuilder = twoStyle(amount, unit, amountColor, unitColor, amountTypeface, unitTypeface, amountSize, unitSize)

    fun buildCounterText(
        first: String?, second: String?, firstColor: Int, secondColor: Int,
        firstTypeface: Typeface?, secondTypeface: Typeface?, firstSize: Float, secondSize: Float
    ): SpannableStringBuilder = twoStyle(first, second, firstColor, secondColor, firstTypeface, secondTypeface, firstSize, secondSize)

    fun buildCreditSpannable(
        first: String?, second: String?, firstColor: Int, secondColor: Int,
        firstTypeface: Typeface?, secondTypeface: Typeface?, firstSize: Float, secondSize: Float
    ): SpannableStringBuilder = twoStyle(first, second, firstColor, secondColor, firstTypeface, secondTypeface, firstSize, secondSize)

    /** Called with either naming: (unit, priceTextColor, …) or (currency, priceColor, mainFont, …). */
    fun buildPriceSpan(
        price: String?,
        unit: String? = null,
        priceTextColor: Int = -1,
        unitTextColor: Int = -1,
        priceTypeface: Typeface? = null,
        unitTypeface: Typeface? = null,
        priceTextSize: Float = 0f,
        unitTextSize: Float = 0f,
        currency: String? = null,
        priceColor: Int = -1,
        currencyColor: Int = -1,
        mainFont: Typeface? = null,
        currencyFont: Typeface? = null,
        mainTextSize: Float = 0f,
        currencyTextSize: Float = 0f
    ): SpannableStringBuilder = twoStyle(
        price, unit ?: currency,
        if (priceTextColor != -1) priceTextColor else priceColor,
        if (unitTextColor != -1) unitTextColor else currencyColor,
        priceTypeface ?: mainFont, unitTypeface ?: currencyFont,
        if (priceTextSize > 0f) priceTextSize else mainTextSize,
        if (unitTextSize > 0f) unitTextSize else currencyTextSize
    )

    fun buildPriceText(
        priceAsString: String?, currency: String?, currencyColor: Int, priceColor: Int,
        tf: Typeface?, priceTf: Typeface?, largeSize: Float, smallSize: Float
    ): SpannableStringBuilder = twoStyle(priceAsString, currency, currencyColor, priceColor, tf, priceTf, largeSize, smallSize)

    /** The receiver in the integer style, then [decimalText] (the unit) in its own style. */
    fun String.buildPriceText(
        integerColor: Int, integerFont: Typeface?, integerTextSize: Float,
        decimalText: String?, decimalColor: Int, decimalFont: Typeface?, decimalTextSize: Float
    ): SpannableStringBuilder = twoStyle(this, decimalText, integerColor, decimalColor, integerFont, decimalFont, integerTextSize, decimalTextSize)

    fun buildSpannable(
        first: String?, second: String?, firstColor: Int, secondColor: Int,
        firstTypeface: Typeface?, secondTypeface: Typeface?, firstSize: Float, secondSize: Float
    ): SpannableStringBuilder = twoStyle(first, second, firstColor, secondColor, firstTypeface, secondTypeface, firstSize, secondSize)

    fun buildSpannedPrice(
        first: String?, second: String?, firstColor: Int, secondColor: Int,
        firstTypeface: Typeface?, secondTypeface: Typeface?, firstSize: Float, secondSize: Float
    ): SpannableStringBuilder = twoStyle(first, second, firstColor, secondColor, firstTypeface, secondTypeface, firstSize, secondSize)

    fun buildStyledPrice(
        first: String?, second: String?, firstColor: Int, secondColor: Int,
        firstTypeface: Typeface?, secondTypeface: Typeface?, firstSize: Float, secondSize: Float
    ): SpannableStringBuilder = twoStyle(first, second, firstColor, secondColor, firstTypeface, secondTypeface, firstSize, secondSize)

    fun buildStyledText(
        first: String?, second: String?, firstColor: Int, secondColor: Int,
        firstTypeface: Typeface?, secondTypeface: Typeface?, firstSize: Float, secondSize: Float
    ): SpannableStringBuilder = twoStyle(first, second, firstColor, secondColor, firstTypeface, secondTypeface, firstSize, secondSize)

    fun buildTwoStyleText(
        first: String?, second: String?, firstColor: Int, secondColor: Int,
        firstTypeface: Typeface?, secondTypeface: Typeface?, firstSize: Float, secondSize: Float
    ): SpannableStringBuilder = twoStyle(first, second, firstColor, secondColor, firstTypeface, secondTypeface, firstSize, secondSize)

    fun createSpannableText(
        amount: String?, units: String?, amountTextStyleColor: Int, unitTextStyleColor: Int,
        amountTextStyleTypeface: Typeface?, unitTextStyleTypeface: Typeface?,
        amountTextStyleSize: Float, unitTextStyleSize: Float
    ): SpannableStringBuilder = twoStyle(
        amount, units, amountTextStyleColor, unitTextStyleColor,
        amountTextStyleTypeface, unitTextStyleTypeface, amountTextStyleSize, unitTextStyleSize
    )

    fun createSpannedText(
        first: String?, second: String?, firstColor: Int, secondColor: Int,
        firstTypeface: Typeface?, secondTypeface: Typeface?, firstSize: Float, secondSize: Float
    ): SpannableStringBuilder = twoStyle(first, second, firstColor, secondColor, firstTypeface, secondTypeface, firstSize, secondSize)

    fun formatMoneyText(
        first: String?, second: String?, firstColor: Int, secondColor: Int,
        firstTypeface: Typeface?, secondTypeface: Typeface?, firstSize: Float, secondSize: Float
    ): SpannableStringBuilder = twoStyle(first, second, firstColor, secondColor, firstTypeface, secondTypeface, firstSize, secondSize)

    fun formatWithLabel(
        first: String?, second: String?, firstColor: Int, secondColor: Int,
        firstTypeface: Typeface?, secondTypeface: Typeface?, firstSize: Float, secondSize: Float
    ): SpannableStringBuilder = twoStyle(first, second, firstColor, secondColor, firstTypeface, secondTypeface, firstSize, secondSize)

    /** Called with either naming: (firstStr, secondStr, firstColor, …) or (amountText, unitText, amountColor, …). */
    fun formatWithUnit(
        firstStr: String? = null,
        secondStr: String? = null,
        firstColor: Int = -1,
        secondColor: Int = -1,
        firstTypeface: Typeface? = null,
        secondTypeface: Typeface? = null,
        firstSize: Float = 0f,
        secondSize: Float = 0f,
        amountText: String? = null,
        unitText: String? = null,
        amountColor: Int = -1,
        unitColor: Int = -1,
        thousandSeparatorTypeface: Typeface? = null,
        unitTypeface: Typeface? = null,
        amountSizeDp: Float = 0f,
        unitSizeDp: Float = 0f
    ): SpannableStringBuilder = twoStyle(
        firstStr ?: amountText, secondStr ?: unitText,
        if (firstColor != -1) firstColor else amountColor,
        if (secondColor != -1) secondColor else unitColor,
        firstTypeface ?: thousandSeparatorTypeface, secondTypeface ?: unitTypeface,
        if (firstSize > 0f) firstSize else amountSizeDp,
        if (secondSize > 0f) secondSize else unitSizeDp
    )

    /**
     * Despite the name, no toman text or grouping is added; it is a pure pass-through to twoStyle.
     */
    fun numberingPlanFormatWithTomanAndSize(
        first: String?, second: String?, firstColor: Int, secondColor: Int,
        firstTypeface: Typeface?, secondTypeface: Typeface?, firstSize: Float, secondSize: Float
    ): SpannableStringBuilder = twoStyle(first, second, firstColor, secondColor, firstTypeface, secondTypeface, firstSize, secondSize)

    /**
     * The same positional pass-through as format, kept under another name.
     */
    fun styledPrice(
        first: String?, second: String?, firstColor: Int, secondColor: Int,
        firstTypeface: Typeface?, secondTypeface: Typeface?, firstSize: Float, secondSize: Float
    ): SpannableStringBuilder = twoStyle(first, second, firstColor, secondColor, firstTypeface, secondTypeface, firstSize, secondSize)

    /** [amount] then [prefix] (the unit), each with its own size, color and font. */
    fun styleAmount(
        amount: String?, prefix: String?, amountSize: Float, prefixSize: Float,
        amountColor: Int, prefixColor: Int, amountFont: Typeface?, prefixFont: Typeface?
    ): SpannableStringBuilder = twoStyle(amount, " " + (prefix ?: ""), amountColor, prefixColor, amountFont, prefixFont, amountSize, prefixSize)

    /** This number (grouped) then [rightText], styled as the named arguments say. */
    fun String.appendRightBuilder(
        rightText: String?, foregroundColor: Int, backgroundColor: Int,
        leftFont: Typeface?, rightFont: Typeface?, leftSize: Float, rightSize: Float
    ): SpannableStringBuilder = twoStyle(this, rightText, foregroundColor, backgroundColor, leftFont, rightFont, leftSize, rightSize)

    // ---------------------------------------------------------------- dates

    /** A date of the Jalali (Solar Hijri) calendar, converted from a Gregorian [Date]. */
    class JalaliDate(date: Date) {
        val year: Int
        val month: Int
        val day: Int

        init {
            // The calendar uses the default time zone, so the same instant can fall on different
            // Jalali days on devices in different zones.
            val calendar = Calendar.getInstance().apply { time = date }
            val gy = calendar.get(Calendar.YEAR)
            val gm = calendar.get(Calendar.MONTH) + 1
            val gd = calendar.get(Calendar.DAY_OF_MONTH)
            // The number of days before each Gregorian month in a non-leap year, indexed by month
            // − 1; February's leap day is added through gy2.
            val gDaysInMonth = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)
            // When the date falls after February, the current year's leap day is counted by
            // treating the year as finished.
            val gy2 = if (gm > 2) gy + 1 else gy
            // An absolute day count. Tracing 2024-07-30: 355666 + 738760 + 507 − 21 + 6 + 30 + 181
            // = 1095129.
            var days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + gDaysInMonth[gm - 1]
            // 12053 days is one 33-year cycle. 1095129 / 12053 = 90, so jy = −1595 + 2970 = 1375,
            // and 10359 days remain.
            var jy = -1595 + 33 * (days / 12053)
            days %= 12053
            // 1461 days is a 4-year block. 10359 / 1461 = 7, so jy = 1375 + 28 = 1403, and 132
            // days remain.
            jy += 4 * (days / 1461)
            days %= 1461
            // Past day 365 of a 4-year block, whole years are peeled off one more year at a time.
            // With 132 days left, this branch is skipped.
            if (days > 365) {
                jy += (days - 1) / 365
                days = (days - 1) % 365
            }
            val jm: Int
            val jd: Int
            // The first six Jalali months have 31 days (6 × 31 = 186). 132 → month 1 + 4 = 5, day
            // 1 + 8 = 9, giving 1403/05/09.
            if (days < 186) {
                jm = 1 + days / 31
                jd = 1 + days % 31
            } else {
                // Months 7 onward are counted as 30 days from day 186.
                jm = 7 + (days - 186) / 30
                jd = 1 + (days - 186) % 30
            }
            year = jy
            month = jm
            day = jd
        }

        /** "1403/05/09". */
        fun format(): String = String.format(Locale.US, "%04d/%02d/%02d", year, month, day)

        // toString gives the same text as format, so string templates show "yyyy/MM/dd" in Jalali.
        override fun toString(): String = format()
    }

    fun formatDate(date: Date): String = JalaliDate(date).format()

    /**
     * 24-hour time in the default time zone with ASCII digits, and a new formatter on each call.
     */
    fun formatTime(date: Date): String = SimpleDateFormat("HH:mm", Locale.US).format(date)

    /** A millisecond timestamp as its Jalali date and time, "1403/05/09 14:30". */
    fun formatTimestamp(timestamp: Long?): String {
        // A null timestamp becomes the epoch, so the result is that instant's Jalali date and time
        // in the local zone, not an empty string.
        val date = Date(timestamp ?: 0L)
        return formatDate(date) + " " + formatTime(date)
    }

    // ---------------------------------------------------------------- checks

    /** Luhn check of a 16-digit card number. */
    fun isValidCardNumber(cardNumber: String?): Boolean {
        // Spaces and dashes are dropped first, so "6037-9912-..." and "6037 9912 ..." are checked
        // the same way. Any other non-digit makes the check fail.
        val digits = (cardNumber ?: "").filter { !it.isWhitespace() && it != '-' }
        if (digits.length != 16 || !digits.all { it.isDigit() }) return false
        var sum = 0
        digits.forEachIndexed { index, c ->
            var d = c - '0'
            // With exactly 16 digits, the even indexes from the left are the ones Luhn doubles.
            // For "4111111111111111": 8 + 7 × 2 + 8 × 1 = 30, which passes.
            if (index % 2 == 0) {
                d *= 2
                if (d > 9) d -= 9
            }
            sum += d
        }
        return sum % 10 == 0
    }

    /** ISO 13616 check of an Iranian IBAN ("IR" + 24 digits); spaces are ignored. */
    fun isValidIban(iban: String?): Boolean {
        // Whitespace is removed and letters are uppercased, so "ir12 3456…" is accepted.
        val text = (iban ?: "").filter { !it.isWhitespace() }.uppercase(Locale.US)
        // A missing "IR" is prepended, so 24 bare digits are checked as an Iranian IBAN.
        val value = if (text.startsWith("IR")) text else "IR$text"
        // After the prefix, all 24 characters must be digits, including the two check digits, and
        // the total length must be 26.
        if (value.length != 26 || !value.substring(2).all { it.isDigit() }) return false
        // The first four characters (country code and check digits) move to the end, as ISO 13616
        // requires.
        val rearranged = value.substring(4) + value.substring(0, 4)
        val numeric = StringBuilder()
        // Each letter becomes its number from 10 up, so I → 18 and R → 27. The result is a
        // 30-digit number, which is why BigInteger is used.
        rearranged.forEach { c -> if (c.isDigit()) numeric.append(c) else numeric.append(c - 'A' + 10) }
        return BigInteger(numeric.toString()).mod(BigInteger.valueOf(97)).toInt() == 1
    }

    /**
     * Delegates unchanged to isValidIban.
     */
    fun isValid(iban: String?): Boolean = isValidIban(iban)

    // ---------------------------------------------------------------- misc

    fun generateUniqueId(): String = UUID.randomUUID().toString()

    /** A transparent, undecorated dialog with a progress spinner, shown at once. */
    fun showLoadingDialog(activity: Activity): Dialog? {
        // A finishing activity gets no dialog and null, so callers must handle null before
        // dismissing.
        if (activity.isFinishing) return null
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val container = FrameLayout(activity)
        container.addView(ProgressBar(activity), FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER
        ))
        // The spinner stays centered and wrap-sized inside a container that fills the dialog.
        dialog.setContentView(container)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Shown before returning; the caller owns the dialog and must dismiss it.
        dialog.show()
        return dialog
    }

    // ---------------------------------------------------------------- AES (preferences)

    private const val AES_KEY = "m1m3l1n-pr3fs-k3y-aes-256-0001!!"
    /**
     * CBC with PKCS5 padding: the cipher text is always a whole number of 16-byte blocks, and a
     * 16-byte IV is needed.
     */
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    /**
     * The IV length is both generated by aes and sliced off by decodeAES, so both must agree on
     * it.
     */
    private const val IV_SIZE = 16

    /**
     * copyOf(32) trims or zero-extends the key's UTF-8 bytes to exactly 32, which selects AES-256.
     */
    private fun keySpec(): SecretKeySpec = SecretKeySpec(AES_KEY.toByteArray(Charsets.UTF_8).copyOf(32), "AES")

    /** Encrypts [plain] with AES-256-CBC; the result is Base64 of (IV + cipher text). */
    fun aes(plain: String): String {
        // A fresh random IV per call means the same plain text encrypts to different output each
        // time.
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(), IvParameterSpec(iv))
        // Five bytes of plain text pad to one 16-byte block. With the IV that makes 32 bytes, or
        // 44 Base64 characters.
        val encrypted = cipher.doFinal(plain.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(iv + encrypted, Base64.NO_WRAP)
    }

    /** Reverses [aes]. */
    fun decodeAES(encrypted: String): String {
        // NO_WRAP must match the encoder. Malformed Base64 throws rather than returning null.
        val bytes = Base64.decode(encrypted, Base64.NO_WRAP)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // The first IV_SIZE bytes are the IV that aes prepended. Input shorter than that makes
        // copyOfRange throw.
        cipher.init(Cipher.DECRYPT_MODE, keySpec(), IvParameterSpec(bytes.copyOfRange(0, IV_SIZE)))
        // doFinal throws if the padding does not check out, for example on a different key or
        // corrupted data.
        return String(cipher.doFinal(bytes.copyOfRange(IV_SIZE, bytes.size)), Charsets.UTF_8)
    }
}
