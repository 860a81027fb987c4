/*
 * Loads the app's typefaces from font resources and keeps each successfully loaded one in a map
 * keyed by resource id. Every named accessor calls one of four base accessors (regular, medium,
 * bold, light). Each base accessor calls getTypeface with a fixed font resource, so all aliases of
 * a weight share a single cached Typeface instance. A load failure yields Typeface.DEFAULT and is
 * not cached, so the next call tries the resource again. @JvmStatic exposes each method as a
 * static on the Java side.
 */
package app.util

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat
import ir.mimelin.android.Base
import ir.mimelin.android.R

/**
 * The app's typefaces, loaded from res/font and kept once loaded. Every name the screens call
 * resolves to one of the three weights (regular, medium, bold) or light.
 */
object FontUtils {

    /**
     * Resource id → loaded Typeface. Only successful loads are stored, and entries live as long as
     * the object.
     */
    private val cache = HashMap<Int, Typeface>()

    /** Loads the font resource [fontRes]; falls back to the default typeface when it can't be read. */
    @JvmStatic
    fun getTypeface(context: Context?, @FontRes fontRes: Int): Typeface {
        // On a cache hit the method returns at once and the context is never touched.
        cache[fontRes]?.let { return it }
        val loaded = try {
            // A null context falls back to Base.get(). Any exception from ResourcesCompat.getFont,
            // such as a missing resource, is swallowed and treated like a null result.
            ResourcesCompat.getFont(context ?: Base.get(), fontRes)
        } catch (e: Exception) {
            null
        }
        // A failed or null load returns Typeface.DEFAULT without caching it. A transient failure
        // therefore does not pin the default font for the rest of the process.
        val typeface = loaded ?: Typeface.DEFAULT
        if (loaded != null) cache[fontRes] = typeface
        return typeface
    }

    // regular
    @JvmStatic fun regular(context: Context?): Typeface = getTypeface(context, R.font.hillsans_regular)
    /**
     * This one-argument overload shares its name with getTypeface(Context?, Int) but means the
     * regular weight, not a font resource lookup.
     */
    @JvmStatic fun getTypeface(context: Context?): Typeface = regular(context)
    @JvmStatic fun getTypeFace(context: Context?): Typeface = regular(context)
    @JvmStatic fun typeface(context: Context?): Typeface = regular(context)
    @JvmStatic fun regularFont(context: Context?): Typeface = regular(context)
    @JvmStatic fun regularTypeface(context: Context?): Typeface = regular(context)
    @JvmStatic fun getRegularTypeface(context: Context?): Typeface = regular(context)
    @JvmStatic fun getRegular(context: Context?): Typeface = regular(context)
    @JvmStatic fun getDefaultTypeface(context: Context?): Typeface = regular(context)
    @JvmStatic fun defaultTypeface(context: Context?): Typeface = regular(context)
    @JvmStatic fun getDefaultFont(context: Context?): Typeface = regular(context)
    @JvmStatic fun getFont(context: Context?): Typeface = regular(context)
    @JvmStatic fun getTextTypeface(context: Context?): Typeface = regular(context)
    @JvmStatic fun getPrimaryTypeface(context: Context?): Typeface = regular(context)
    @JvmStatic fun primary(context: Context?): Typeface = regular(context)
    @JvmStatic fun bodyFont(context: Context?): Typeface = regular(context)
    @JvmStatic fun getNumberTypeface(context: Context?): Typeface = regular(context)
    @JvmStatic fun numericFont(context: Context?): Typeface = regular(context)
    @JvmStatic fun getCircularTypeface(context: Context?): Typeface = regular(context)
    @JvmStatic fun symbolFont(context: Context?): Typeface = regular(context)

    // medium
    @JvmStatic fun medium(context: Context?): Typeface = getTypeface(context, R.font.hillsans_medium)
    /**
     * Each alias from here to bold delegates to medium, so they all return the typeface cached
     * under the medium font resource.
     */
    @JvmStatic fun getMediumTypeface(context: Context?): Typeface = medium(context)
    @JvmStatic fun getSecondaryTypeface(context: Context?): Typeface = medium(context)
    @JvmStatic fun secondary(context: Context?): Typeface = medium(context)
    @JvmStatic fun semiBold(context: Context?): Typeface = medium(context)
    @JvmStatic fun iranSansFontMedium(context: Context?): Typeface = medium(context)
    @JvmStatic fun getButtonTypeFace(context: Context?): Typeface = medium(context)
    @JvmStatic fun titleFont(context: Context?): Typeface = medium(context)
    @JvmStatic fun getTitleTypeface(context: Context?): Typeface = medium(context)

    // bold
    @JvmStatic fun bold(context: Context?): Typeface = getTypeface(context, R.font.hillsans_bold)
    /**
     * The bold aliases, including the checked and selected ones, all resolve to the same cached
     * bold Typeface.
     */
    @JvmStatic fun boldFont(context: Context?): Typeface = bold(context)
    @JvmStatic fun boldTypeface(context: Context?): Typeface = bold(context)
    @JvmStatic fun getBoldTypeface(context: Context?): Typeface = bold(context)
    @JvmStatic fun getBold(context: Context?): Typeface = bold(context)
    /** Typeface of a checked/selected item. */
    @JvmStatic fun getCheckedTypeface(context: Context?): Typeface = bold(context)
    @JvmStatic fun selectedTypeface(context: Context?): Typeface = bold(context)

    // light
    @JvmStatic fun light(context: Context?): Typeface = getTypeface(context, R.font.iran_sans_light)
    /**
     * The light aliases load a different font resource from the other three weights. They still
     * share one cache entry through light().
     */
    @JvmStatic fun lightFont(context: Context?): Typeface = light(context)
    @JvmStatic fun lightTypeface(context: Context?): Typeface = light(context)
    @JvmStatic fun getLightTypeface(context: Context?): Typeface = light(context)
}
