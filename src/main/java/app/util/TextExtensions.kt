/*
 * Reads string resources, converts digits between Persian, Arabic-Indic and ASCII, and formats
 * numbers as thousand-grouped or colored price text. The many string getters all route through
 * stringOfRes, which uses the application context from Base when the given context is null. Number
 * formatting flows from digit normalization into groupText, which parses a Long, and then into
 * groupDigits. formatColoredPrice builds on groupText by scanning each digit run and wrapping it
 * in a color span.
 */
@file:JvmName("TextExtensions")

package app.util

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import ir.mimelin.android.Base
import ir.mimelin.android.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/* String resources, digit conversion and number/price formatting. */

private fun stringOfRes(context: Context?, @StringRes res: Int): String = (context ?: Base.get()).getString(res)

@JvmName("contextGetStringRes") fun Context?.getStringRes(@StringRes res: Int): String = stringOfRes(this, res)
@JvmName("viewGetStringRes") fun View.getStringRes(@StringRes res: Int): String = stringOfRes(context, res)
@JvmName("fragmentGetStringRes") fun Fragment.getStringRes(@StringRes res: Int): String = stringOfRes(context, res)
@JvmName("viewGetString") fun View.getString(@StringRes res: Int): String = stringOfRes(context, res)
/**
 * The formatted variant reads the view's context directly, so it has no application-context
 * fallback.
 */
@JvmName("viewGetStringFormatted") fun View.getString(@StringRes res: Int, vararg args: Any?): String = context.getString(res, *args)
@JvmName("contextString") fun Context?.string(@StringRes res: Int): String = stringOfRes(this, res)
@JvmName("viewString") fun View.string(@StringRes res: Int): String = stringOfRes(context, res)
@JvmName("fragmentString") fun Fragment.string(@StringRes res: Int): String = stringOfRes(context, res)
@JvmName("contextStringRes") fun Context?.stringRes(@StringRes res: Int): String = stringOfRes(this, res)
@JvmName("viewStringRes") fun View.stringRes(@StringRes res: Int): String = stringOfRes(context, res)
@JvmName("fragmentStringRes") fun Fragment.stringRes(@StringRes res: Int): String = stringOfRes(context, res)
@JvmName("contextResolveString") fun Context?.resolveString(@StringRes res: Int): String = stringOfRes(this, res)
@JvmName("viewResolveString") fun View.resolveString(@StringRes res: Int): String = stringOfRes(context, res)
@JvmName("fragmentResolveString") fun Fragment.resolveString(@StringRes res: Int): String = stringOfRes(context, res)
@JvmName("contextStringValue") fun Context?.stringValue(@StringRes res: Int): String = stringOfRes(this, res)
@JvmName("viewStringValue") fun View.stringValue(@StringRes res: Int): String = stringOfRes(context, res)
@JvmName("fragmentStringValue") fun Fragment.stringValue(@StringRes res: Int): String = stringOfRes(context, res)
fun stringOf(context: Context?, @StringRes res: Int): String = stringOfRes(context, res)
@JvmName("viewStringOf") fun stringOf(view: View, @StringRes res: Int): String = stringOfRes(view.context, res)

// ---- digits

private const val PERSIAN_DIGITS = "۰۱۲۳۴۵۶۷۸۹"
/**
 * Each digit's index in these strings is its value, which the converters below rely on.
 */
private const val ARABIC_DIGITS = "٠١٢٣٤٥٦٧٨٩"

/** Persian and Arabic-Indic digits → ASCII digits; other characters unchanged. */
fun CharSequence?.toEnglishDigits(): String {
    // Null gives an empty string, not null.
    if (this == null) return ""
    val out = StringBuilder(length)
    for (c in this) {
        val p = PERSIAN_DIGITS.indexOf(c)
        val a = ARABIC_DIGITS.indexOf(c)
        out.append(
            when {
                // Character arithmetic: the Persian digit at index 7 becomes '0' + 7, which is
                // '7'.
                p >= 0 -> '0' + p
                a >= 0 -> '0' + a
                else -> c
            }
        )
    }
    return out.toString()
}

fun CharSequence?.normalizeDigits(): String = toEnglishDigits()
fun String.formatNumbers(): String = toEnglishDigits()
fun String.enFontDigits(): String = toEnglishDigits()
val String.ptersianDigitsToEnglishValue: String @JvmName("ptersianDigitsToEnglishValueOf") get() = toEnglishDigits()

/** ASCII digits → Persian digits, as a spannable text. */
fun String.toPersianDigits(): SpannableStringBuilder {
    val out = StringBuilder(length)
    // c - '0' is the digit value used as an index, so '4' picks the Persian digit at index 4; the
    // builder carries no spans.
    for (c in this) out.append(if (c in '0'..'9') PERSIAN_DIGITS[c - '0'] else c)
    return SpannableStringBuilder(out.toString())
}

// ---- numbers / prices

private fun groupDigits(value: Long): String = DecimalFormat("#,###", DecimalFormatSymbols(Locale.US)).format(value)

/** Groups the number's digits by thousands ("1,250,000"). Text that is not a number is returned as is. */
private fun groupText(text: String): String {
    // Existing commas are stripped and native digits converted, so partly grouped or Persian input
    // regroups cleanly: 1,250000 becomes 1250000 and then 1,250,000.
    val digits = text.toEnglishDigits().replace(",", "").trim()
    // Text that is not an integer, or is too large for a Long, comes back unchanged rather than
    // failing.
    val number = digits.toLongOrNull() ?: return text
    return groupDigits(number)
}

/**
 * toLong drops any fraction, so 1234.9 formats as 1,234.
 */
val Number.formatNumber: String @JvmName("formatNumberOf") get() = groupDigits(toLong())
val Long.priceFormatted: String @JvmName("priceFormattedOf") get() = groupDigits(this)
fun Long.format(): String = groupDigits(this)
fun Number.formatKotlin(): String = groupDigits(toLong())
/**
 * Null stays null.
 */
@JvmName("stringFormatPrice") fun String?.formatPrice(): String? = this?.let { groupText(it) }
@JvmName("longFormatPrice") fun Long.formatPrice(): String = groupDigits(this)
@JvmName("intFormatPrice") fun Int.formatPrice(): String = groupDigits(toLong())
fun String.toReadablePrice(): String = groupText(this)

fun String.formatPriceOptional(): String = groupText(this)
@JvmName("formatPriceOptionalOf") fun formatPriceOptional(value: String): String = groupText(value)

/**
 * Groups every run of 4+ digits by thousands and colors the numbers with the primary color; the rest
 * of the text is kept.
 */
fun String.formatColoredPrice(): SpannableStringBuilder {
    val builder = SpannableStringBuilder()
    val color = ContextCompat.getColor(Base.get(), R.color.colorPrimary)
    var last = 0
    // Matches runs of ASCII, Persian or Arabic-Indic digits.
    val regex = Regex("[0-9۰-۹٠-٩]+")
    // Every run is colored, whatever its length; only runs of four or more characters are grouped.
    // For Price 1250000 in 3 days the result is Price 1,250,000 in 3 days, with both numbers
    // colored. A decimal such as 12.50 splits into two runs.
    for (match in regex.findAll(this)) {
        builder.append(substring(last, match.range.first))
        val start = builder.length
        val number = match.value
        // groupText returns ASCII digits, so grouped Persian numbers change script while shorter
        // runs keep theirs.
        builder.append(if (number.length >= 4) groupText(number) else number)
        builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The next stretch of plain text is copied from just after this run.
        last = match.range.last + 1
    }
    // Copies the text after the last run, or the whole string when no digits were found.
    builder.append(substring(last))
    return builder
}

@JvmName("formatColoredPriceOptionalOf") fun formatColoredPriceOptional(value: String): SpannableStringBuilder = value.formatColoredPrice()

fun Long.formatColoredPrice(): SpannableStringBuilder = toString().formatColoredPrice()

fun Long.formatColoredPriceOptional(): SpannableStringBuilder = toString().formatColoredPrice()

/**
 * Null formats as an empty builder.
 */
fun String?.formatColoredPriceOptional(): SpannableStringBuilder = (this ?: "").formatColoredPrice()

@JvmName("formatColoredPriceOptionalOf") fun formatColoredPriceOptional(value: Long): SpannableStringBuilder = value.formatColoredPrice()

fun Long.toPersianDigits(): SpannableStringBuilder = toString().toPersianDigits()

fun Long.formatPriceOptional(): String = toString().formatPriceOptional()
