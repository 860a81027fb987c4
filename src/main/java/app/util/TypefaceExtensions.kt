/*
 * Gives the screens typefaces under many names, each a one-line call into FontUtils. Most map to
 * FontUtils.regular, some to medium or bold, one to light and one to symbolFont. Two pass a
 * caller-chosen font resource to FontUtils.getTypeface. A nullable context is handed to FontUtils
 * as is, except in getAppFont, which supplies the application context from Base. The JvmName
 * annotations keep apart the JVM signatures of same-named top-level functions, extensions and
 * property getters.
 */
@file:JvmName("TypefaceExtensions")

package app.util

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.FontRes
import ir.mimelin.android.Base

/* Typeface helpers under the names the screens use; all delegate to FontUtils. */

fun getTypeface(context: Context?): Typeface = FontUtils.regular(context)
/**
 * An extension compiles to a static method that takes its receiver first, so without this JvmName
 * it would clash with getTypeface(Context?) above.
 */
@JvmName("contextGetTypeface") fun Context?.getTypeface(): Typeface = FontUtils.regular(this)
fun appTypeface(context: Context?): Typeface = FontUtils.regular(context)
fun bodyFont(context: Context?): Typeface = FontUtils.regular(context)
@JvmName("contextBodyTypeface") fun Context?.bodyTypeface(): Typeface = FontUtils.regular(this)
fun defaultTypeface(context: Context?): Typeface = FontUtils.regular(context)
/**
 * The only helper that takes no context; it passes the application context from Base.
 */
fun getAppFont(): Typeface = FontUtils.regular(Base.get())
fun getDefaultFont(context: Context?): Typeface = FontUtils.regular(context)
fun getDefaultTypeface(context: Context?): Typeface = FontUtils.regular(context)
fun getFont(context: Context?): Typeface = FontUtils.regular(context)
/**
 * The font resource is chosen by the caller instead of the regular face.
 */
fun getFont(context: Context?, @FontRes font: Int): Typeface = FontUtils.getTypeface(context, font)
@JvmName("contextGetFontCustom") fun Context?.getFontCustom(@FontRes font: Int): Typeface = FontUtils.getTypeface(this, font)
@JvmName("contextGetCustomTypeFace") fun Context?.getCustomTypeFace(): Typeface = FontUtils.regular(this)
@JvmName("contextGetFontDefault") fun Context?.getFontDefault(): Typeface = FontUtils.regular(this)
@JvmName("contextGetFontRegular") fun Context?.getFontRegular(): Typeface = FontUtils.regular(this)
@JvmName("contextGetRegular") fun Context?.getRegular(): Typeface = FontUtils.regular(this)
@JvmName("contextGetRegularTypeface") fun Context?.getRegularTypeface(): Typeface = FontUtils.regular(this)
@JvmName("contextGetPrimaryTypeface") fun Context?.getPrimaryTypeface(): Typeface = FontUtils.regular(this)
@JvmName("contextPrimaryTypeface") fun Context?.primaryTypeface(): Typeface = FontUtils.regular(this)
@JvmName("contextMainFont") fun Context?.mainFont(): Typeface = FontUtils.regular(this)
@JvmName("contextLoadFont") fun Context?.loadFont(): Typeface = FontUtils.regular(this)
fun loadTypeface(context: Context?): Typeface = FontUtils.regular(context)
fun getLabelTypeface(context: Context?): Typeface = FontUtils.regular(context)
fun regularFont(context: Context?): Typeface = FontUtils.regular(context)
fun regularTypeface(context: Context?): Typeface = FontUtils.regular(context)
/**
 * Without the JvmName this getter would compile to getRegularTypeface(Context), the same JVM
 * signature as the extension function of that name.
 */
val Context?.regularTypeface: Typeface @JvmName("regularTypefaceOf") get() = FontUtils.regular(this)
val Context?.typeFaceFont: Typeface @JvmName("typeFaceFontOf") get() = FontUtils.regular(this)
/**
 * Unlike its neighbours, this resolves to FontUtils.symbolFont.
 */
val Context?.typeFaceFontAwesome: Typeface @JvmName("typeFaceFontAwesomeOf") get() = FontUtils.symbolFont(this)

/**
 * From here to accentTypeface, each name resolves to the medium face.
 */
fun mediumTypeface(context: Context?): Typeface = FontUtils.medium(context)
@JvmName("contextGetFontMedium") fun Context?.getFontMedium(): Typeface = FontUtils.medium(this)
@JvmName("contextGetMediumTypeface") fun Context?.getMediumTypeface(): Typeface = FontUtils.medium(this)
fun getSecondaryTypeface(context: Context?): Typeface = FontUtils.medium(context)
@JvmName("contextGetSecondaryTypeface") fun Context?.getSecondaryTypeface(): Typeface = FontUtils.medium(this)
@JvmName("contextSecondaryTypeface") fun Context?.secondaryTypeface(): Typeface = FontUtils.medium(this)
@JvmName("contextSecondaryFont") fun Context?.secondaryFont(): Typeface = FontUtils.medium(this)
fun titleFont(context: Context?): Typeface = FontUtils.medium(context)
@JvmName("contextTitleTypeface") fun Context?.titleTypeface(): Typeface = FontUtils.medium(this)
val Context?.accentTypeface: Typeface @JvmName("accentTypefaceOf") get() = FontUtils.medium(this)

/**
 * From here to typeFaceFontb, each name resolves to the bold face.
 */
fun boldFont(context: Context?): Typeface = FontUtils.bold(context)
fun getBoldFont(context: Context?): Typeface = FontUtils.bold(context)
fun getBoldTypeface(context: Context?): Typeface = FontUtils.bold(context)
@JvmName("contextGetBoldTypeface") fun Context?.getBoldTypeface(): Typeface = FontUtils.bold(this)
val Context?.typeFaceFontb: Typeface @JvmName("typeFaceFontbOf") get() = FontUtils.bold(this)

/**
 * The only helper here backed by FontUtils.light.
 */
fun captionFont(context: Context?): Typeface = FontUtils.light(context)
