/*
 * Builds LinearLayout, FrameLayout, ConstraintLayout and RecyclerView layout params for views made
 * in code, converting dp to pixels with the system display density. Nearly every public factory is
 * a thin variant that sends its sizes through size(), which leaves negative special sizes alone
 * and converts the rest, and its margins through px(), then hands them to lin or frm, which set
 * gravity and margins. Some variants take absolute left/right margins and others relative
 * start/end ones, and a few take a Float height or pixel sizes, so the overload picked decides the
 * units and RTL behaviour. Nothing is cached: density and screen width are reread on every call.
 */
package app.flight.model

import android.content.res.Resources
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.ceil

/**
 * Layout params for the code-built screens. Sizes: MATCH_PARENT / WRAP_CONTENT (negative) pass through,
 * other sizes and all margins are in dp, except the `create(parent, w, h)` / constraint forms,
 * whose callers pass pixels.
 */
object LayoutParamsFactory {

    /**
     * Equal to -1 in the platform; const, so usable in when branches and as default arguments, and
     * its negative value lets size() tell it apart from a dp size.
     */
    const val MATCH_PARENT: Int = ViewGroup.LayoutParams.MATCH_PARENT
    /**
     * Equal to -2 in the platform; negative for the same reason, so size() passes it through
     * unchanged.
     */
    const val WRAP_CONTENT: Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Property aliases of the two constants; fill and wrap are just shorter names for the same
     * values.
     */
    val matchParent: Int get() = MATCH_PARENT
    val wrapContent: Int get() = WRAP_CONTENT
    val fill: Int get() = MATCH_PARENT
    val wrap: Int get() = WRAP_CONTENT

    /**
     * Function aliases of the same constants; defaultSize and defaultWidth give MATCH_PARENT and
     * defaultHeight gives WRAP_CONTENT, the usual full-width row.
     */
    fun matchParent(): Int = MATCH_PARENT
    fun wrapContent(): Int = WRAP_CONTENT
    fun matchParentWidth(): Int = MATCH_PARENT
    fun matchParentParams(): Int = MATCH_PARENT
    fun wrapContentParams(): Int = WRAP_CONTENT
    fun defaultSize(): Int = MATCH_PARENT
    fun defaultWidth(): Int = MATCH_PARENT
    fun defaultHeight(): Int = WRAP_CONTENT

    /**
     * Read from Resources.getSystem() on every access, so it follows the system display metrics
     * rather than a particular Activity's configuration; at density 2.625, 1dp is 2.625px.
     */
    private val density: Float get() = Resources.getSystem().displayMetrics.density
    /**
     * Pixel width divided by density and truncated: 1080px at 2.625 gives 411.4, so 411dp.
     */
    private val screenWidthDp: Int
        get() = (Resources.getSystem().displayMetrics.widthPixels / density).toInt()

    /** Width (dp) of one cell of a two-column grid with 16dp outer margins. */
    fun size(): Int = (screenWidthDp - 16 * 3) / 2
    /**
     * Same value as size(); on a 360dp screen (360 - 48) / 2 gives 156dp, 48 being two outer 16dp
     * margins plus one 16dp gap between the cells.
     */
    fun baseWidth(): Int = size()
    /** Height (dp) of a grid cell: the cell is square. */
    fun baseRatio(): Float = baseWidth().toFloat()
    /** Width (dp) of an item in a horizontal list: a bit more than a third of the screen. */
    fun width(): Int = (screenWidthDp * 0.4f).toInt()
    /**
     * 1.25 times width(): on a 360dp screen width() is 144 and this is 180. Both are dp, so pass
     * them to a factory that converts with size(), not to the pixel forms.
     */
    fun height(): Int = (width() * 1.25f).toInt()

    /**
     * Rounds up so a small margin never collapses to 0px: 1dp at density 0.75 gives 0.75, which
     * becomes 1. Negative margins round toward zero instead, so -1dp at 2.625 gives -2, not -3.
     */
    private fun px(dp: Float): Int = if (dp == 0f) 0 else ceil(density * dp).toInt()
    /**
     * Int margins share the Float path, so 16dp at density 3 gives 48px.
     */
    private fun px(dp: Int): Int = px(dp.toFloat())
    /**
     * Any negative value, MATCH_PARENT and WRAP_CONTENT among them, is returned as is; 0 stays 0,
     * which the weighted variants rely on; 48 at density 3 becomes 144.
     */
    private fun size(value: Int): Int = if (value < 0) value else px(value)
    /**
     * A negative Float is truncated, so -1f gives MATCH_PARENT and -2f WRAP_CONTENT; a positive
     * one keeps its fraction until px rounds up, so 48.5 at density 2 gives 97.
     */
    private fun size(value: Float): Int = if (value < 0) value.toInt() else px(value)

    /**
     * Shared builder for every LinearLayout variant; it expects width, height and margins already
     * in pixels, and its -1 gravity default means no gravity.
     */
    private fun lin(
        width: Int, height: Int, weight: Float = 0f, gravity: Int = -1,
        left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0, start: Int = 0, end: Int = 0
    ): LinearLayout.LayoutParams = LinearLayout.LayoutParams(width, height, weight).apply {
        // The default -1 matches what LinearLayout.LayoutParams uses for "no gravity", so variants
        // without a gravity leave the child where the parent's own gravity puts it.
        this.gravity = gravity
        // Absolute margins go in first; start and end set afterwards take precedence over left and
        // right once the layout direction is resolved, so RTL mirroring works.
        setMargins(left, top, right, bottom)
        // Zero is skipped so a caller who gave only left/right margins keeps them instead of
        // having them replaced by relative zeros.
        if (start != 0) marginStart = start
        if (end != 0) marginEnd = end
    }

    /**
     * Shared builder for the FrameLayout variants, in pixels; gravity -1 is the frame's
     * unspecified gravity, so the child lands at its top-start corner.
     */
    private fun frm(
        width: Int, height: Int, gravity: Int = -1,
        left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0, start: Int = 0, end: Int = 0
    ): FrameLayout.LayoutParams = FrameLayout.LayoutParams(width, height, gravity).apply {
        // Same order as lin: absolute margins first, then nonzero start/end, which take precedence
        // over them on resolution.
        setMargins(left, top, right, bottom)
        if (start != 0) marginStart = start
        if (end != 0) marginEnd = end
    }

    // ---- generic / linear

    fun create(width: Int, height: Int): LinearLayout.LayoutParams = lin(size(width), size(height))

    /**
     * Margins here are relative (start/end), so they mirror in RTL. A plain two-argument call
     * resolves to the overload above, which needs no defaults and gives the same params.
     */
    fun create(
        width: Int, height: Int, gravity: Int = -1,
        marginStart: Int = 0, marginTop: Int = 0, marginEnd: Int = 0, marginBottom: Int = 0
    ): LinearLayout.LayoutParams = lin(
        size(width), size(height), gravity = gravity,
        top = px(marginTop), bottom = px(marginBottom), start = px(marginStart), end = px(marginEnd)
    )

    /**
     * Float height, so a fractional dp height such as 48.5f stays precise until px rounds it; -1f
     * and -2f still mean MATCH_PARENT and WRAP_CONTENT.
     */
    fun create(
        width: Int, height: Float, gravity: Int = -1,
        start: Float = 0f, top: Float = 0f, end: Float = 0f, bottom: Float = 0f
    ): LinearLayout.LayoutParams = lin(
        size(width), size(height), gravity = gravity,
        top = px(top), bottom = px(bottom), start = px(start), end = px(end)
    )

    /** Constraint params inside [parent]; sizes in pixels (or MATCH_CONSTRAINT / WRAP_CONTENT / MATCH_PARENT). */
    fun create(parent: ViewGroup, width: Int, height: Int): ConstraintLayout.LayoutParams =
        ConstraintLayout.LayoutParams(width, height)

    /**
     * Sizes go straight to ConstraintLayout.LayoutParams without dp conversion, so pass pixels,
     * MATCH_PARENT, WRAP_CONTENT or 0 for MATCH_CONSTRAINT.
     */
    fun createConstraintParams(parent: ViewGroup, width: Int, height: Int): ConstraintLayout.LayoutParams =
        ConstraintLayout.LayoutParams(width, height)

    /**
     * Unlike the form above, sizes here go through size() and are dp; 0 stays 0, which
     * ConstraintLayout reads as MATCH_CONSTRAINT, so the view is sized by its constraints.
     */
    fun constraintParams(width: Int, height: Int): ConstraintLayout.LayoutParams =
        ConstraintLayout.LayoutParams(size(width), size(height))

    /**
     * Plain dp width and height, no gravity, weight or margins.
     */
    fun createParams(width: Int, height: Int): LinearLayout.LayoutParams = lin(size(width), size(height))

    /**
     * Same as above with a Float dp height converted by the Float size().
     */
    fun createParams(width: Int, height: Float): LinearLayout.LayoutParams = lin(size(width), size(height))

    /**
     * Relative margins, mirrored in RTL; with width 0 and a weight the row shares its free space,
     * for example weights 1f and 2f give one third and two thirds.
     */
    fun createParams(
        width: Int, height: Int, weight: Float, gravity: Int = -1,
        start: Int = 0, top: Int = 0, end: Int = 0, bottom: Int = 0
    ): LinearLayout.LayoutParams = lin(
        size(width), size(height), weight, gravity,
        top = px(top), bottom = px(bottom), start = px(start), end = px(end)
    )

    /**
     * Float dp height with gravity and no margins.
     */
    fun createParamsWithGravity(width: Int, height: Float, gravity: Int): LinearLayout.LayoutParams =
        lin(size(width), size(height), gravity = gravity)

    /**
     * Absolute left/right margins, which stay on the same physical side in RTL.
     */
    fun createParamsWithMargins(
        width: Int, height: Float, left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0
    ): LinearLayout.LayoutParams = lin(size(width), size(height), left = px(left), top = px(top), right = px(right), bottom = px(bottom))

    /**
     * Same as createParams(Int, Float).
     */
    fun createWithHeight(width: Int, height: Float): LinearLayout.LayoutParams = lin(size(width), size(height))

    /**
     * Int dp sizes with absolute margins, no gravity.
     */
    fun createWithMargins(
        width: Int, height: Int, left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0
    ): LinearLayout.LayoutParams = lin(size(width), size(height), left = px(left), top = px(top), right = px(right), bottom = px(bottom))

    /**
     * Plain dp params.
     */
    fun createLayoutParams(width: Int, height: Int): LinearLayout.LayoutParams = lin(size(width), size(height))

    /**
     * Float dp margins on absolute sides; px rounds each up on its own.
     */
    fun createLayoutParams(
        width: Int, height: Int, gravity: Int, left: Float = 0f, top: Float = 0f, right: Float = 0f, bottom: Float = 0f
    ): LinearLayout.LayoutParams = lin(size(width), size(height), gravity = gravity, left = px(left), top = px(top), right = px(right), bottom = px(bottom))

    /**
     * Same as above with a Float dp height; createGravityParamsWithMargins delegates here.
     */
    fun createLayoutParams(
        width: Int, height: Float, gravity: Int, left: Float = 0f, top: Float = 0f, right: Float = 0f, bottom: Float = 0f
    ): LinearLayout.LayoutParams = lin(size(width), size(height), gravity = gravity, left = px(left), top = px(top), right = px(right), bottom = px(bottom))

    /**
     * Plain dp params.
     */
    fun createLinear(width: Int, height: Int): LinearLayout.LayoutParams = lin(size(width), size(height))

    /**
     * Float dp height variant.
     */
    fun createLinear(width: Int, height: Float): LinearLayout.LayoutParams = lin(size(width), size(height))

    /**
     * Int dp absolute margins with gravity.
     */
    fun createLinear(
        width: Int, height: Int, gravity: Int, left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0
    ): LinearLayout.LayoutParams = lin(size(width), size(height), gravity = gravity, left = px(left), top = px(top), right = px(right), bottom = px(bottom))

    /**
     * Plain dp params.
     */
    fun createLinearParams(width: Int, height: Int): LinearLayout.LayoutParams = lin(size(width), size(height))

    /**
     * Gravity only, sizes in dp.
     */
    fun createLinearParamsWithGravity(width: Int, height: Int, gravity: Int): LinearLayout.LayoutParams =
        lin(size(width), size(height), gravity = gravity)

    /**
     * Gravity defaults to -1, so this also serves for margins alone; absolute sides.
     */
    fun createLinearParamsWithMargins(
        width: Int, height: Int, gravity: Int = -1,
        leftMargin: Int = 0, topMargin: Int = 0, rightMargin: Int = 0, bottomMargin: Int = 0
    ): LinearLayout.LayoutParams = lin(size(width), size(height), gravity = gravity, left = px(leftMargin), top = px(topMargin), right = px(rightMargin), bottom = px(bottomMargin))

    /**
     * Gravity is required here and margins are Float dp on absolute sides.
     */
    fun createLinearWithMargins(
        width: Int, height: Int, gravity: Int, left: Float = 0f, top: Float = 0f, right: Float = 0f, bottom: Float = 0f
    ): LinearLayout.LayoutParams = lin(size(width), size(height), gravity = gravity, left = px(left), top = px(top), right = px(right), bottom = px(bottom))

    /**
     * The explicit 0f weight is the same as lin's default.
     */
    fun linear(width: Int, height: Int): LinearLayout.LayoutParams = lin(size(width), size(height), 0f)

    /**
     * Gravity optional; sizes in dp.
     */
    fun linearLayoutParams(width: Int, height: Int, gravity: Int = -1): LinearLayout.LayoutParams =
        lin(size(width), size(height), gravity = gravity)

    /**
     * Plain dp params; a two-argument call lands here, not on the overloads below.
     */
    fun linearParams(width: Int, height: Int): LinearLayout.LayoutParams = lin(size(width), size(height))

    /**
     * Required Int gravity as the third argument tells this overload apart from the Float start
     * one below; absolute margins.
     */
    fun linearParams(
        width: Int, height: Int, gravity: Int,
        leftMargin: Int = 0, topMargin: Int = 0, rightMargin: Int = 0, bottomMargin: Int = 0
    ): LinearLayout.LayoutParams = lin(size(width), size(height), gravity = gravity, left = px(leftMargin), top = px(topMargin), right = px(rightMargin), bottom = px(bottomMargin))

    /**
     * A Float third argument picks this overload; relative margins.
     */
    fun linearParams(
        width: Int, height: Int, start: Float = 0f, top: Float = 0f, end: Float = 0f, bottom: Float = 0f
    ): LinearLayout.LayoutParams = lin(size(width), size(height), top = px(top), bottom = px(bottom), start = px(start), end = px(end))

    /**
     * Int dp height and relative margins; the Float-height twin below takes its height in pixels
     * instead.
     */
    fun linearGravityParams(
        width: Int, height: Int, gravity: Int = -1, start: Int = 0, top: Int = 0, end: Int = 0, bottom: Int = 0
    ): LinearLayout.LayoutParams = lin(size(width), size(height), gravity = gravity, top = px(top), bottom = px(bottom), start = px(start), end = px(end))

    /** [height] is already in pixels (a dimension value). */
    fun linearGravityParams(
        width: Int, height: Float, gravity: Int = -1, start: Int = 0, top: Int = 0, end: Int = 0, bottom: Int = 0
    ): LinearLayout.LayoutParams = lin(size(width), height.toInt(), gravity = gravity, top = px(top), bottom = px(bottom), start = px(start), end = px(end))

    /**
     * Int dp height, unlike the Float twin below, whose height is not converted.
     */
    fun linearSizeParams(width: Int, height: Int): LinearLayout.LayoutParams = lin(size(width), size(height))

    /** [height] is already in pixels (a dimension value). */
    fun linearSizeParams(width: Int, height: Float): LinearLayout.LayoutParams = lin(size(width), height.toInt())

    /**
     * Weight and optional gravity, no margins.
     */
    fun linearWeighted(width: Int, height: Int, weight: Float, gravity: Int = -1): LinearLayout.LayoutParams =
        lin(size(width), size(height), weight, gravity)

    /**
     * Margins are passed by position to lin, so they land on left, top, right and bottom, the
     * absolute sides.
     */
    fun linearWeightedWithMargins(
        width: Int, height: Int, weight: Float, gravity: Int = -1,
        left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0
    ): LinearLayout.LayoutParams = lin(size(width), size(height), weight, gravity, px(left), px(top), px(right), px(bottom))

    /**
     * Gravity only.
     */
    fun linearWithGravity(width: Int, height: Int, gravity: Int): LinearLayout.LayoutParams =
        lin(size(width), size(height), gravity = gravity)

    /**
     * Float dp absolute margins, no gravity.
     */
    fun linearWithMargins(
        width: Int, height: Int, left: Float = 0f, top: Float = 0f, right: Float = 0f, bottom: Float = 0f
    ): LinearLayout.LayoutParams = lin(size(width), size(height), left = px(left), top = px(top), right = px(right), bottom = px(bottom))

    /**
     * Float dp absolute margins; floatMarginParams delegates here.
     */
    fun marginParams(
        width: Int, height: Int,
        leftMargin: Float = 0f, topMargin: Float = 0f, rightMargin: Float = 0f, bottomMargin: Float = 0f
    ): LinearLayout.LayoutParams = lin(size(width), size(height), left = px(leftMargin), top = px(topMargin), right = px(rightMargin), bottom = px(bottomMargin))

    /**
     * Relative margins with weight; weighted() delegates here, and a fourth argument of type Int
     * (gravity) keeps calls from matching the Float-margin overload above.
     */
    fun marginParams(
        width: Int, height: Int, weight: Float, gravity: Int = -1,
        marginStart: Int = 0, marginTop: Int = 0, marginEnd: Int = 0, marginBottom: Int = 0
    ): LinearLayout.LayoutParams = lin(size(width), size(height), weight, gravity, top = px(marginTop), bottom = px(marginBottom), start = px(marginStart), end = px(marginEnd))

    /**
     * Four Float margins after the sizes match only the overload at the top, since the weighted
     * one needs an Int in fourth place.
     */
    fun floatMarginParams(
        width: Int, height: Int,
        leftMargin: Float = 0f, topMargin: Float = 0f, rightMargin: Float = 0f, bottomMargin: Float = 0f
    ): LinearLayout.LayoutParams = marginParams(width, height, leftMargin, topMargin, rightMargin, bottomMargin)

    /**
     * The Float height is still dp and still converted, the same as createLayoutParams with a
     * Float height.
     */
    fun fixedHeightParams(
        width: Int, height: Float, gravity: Int = -1,
        leftMargin: Float = 0f, topMargin: Float = 0f, rightMargin: Float = 0f, bottomMargin: Float = 0f
    ): LinearLayout.LayoutParams = lin(size(width), size(height), gravity = gravity, left = px(leftMargin), top = px(topMargin), right = px(rightMargin), bottom = px(bottomMargin))

    /**
     * Gravity only, sizes in dp.
     */
    fun gravity(width: Int, height: Int, gravity: Int): LinearLayout.LayoutParams = lin(size(width), size(height), gravity = gravity)

    /**
     * Same params as gravity().
     */
    fun gravityParams(width: Int, height: Int, gravity: Int): LinearLayout.LayoutParams = lin(size(width), size(height), gravity = gravity)

    /**
     * Int dp absolute margins with required gravity; gravityWithMarginsParams delegates here.
     */
    fun gravityLayoutParams(
        width: Int, height: Int, gravity: Int, left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0
    ): LinearLayout.LayoutParams = lin(size(width), size(height), gravity = gravity, left = px(left), top = px(top), right = px(right), bottom = px(bottom))

    /**
     * Same as the above but with relative start/end margins.
     */
    fun gravityMarginParams(
        width: Int, height: Int, gravity: Int, start: Int = 0, top: Int = 0, end: Int = 0, bottom: Int = 0
    ): LinearLayout.LayoutParams = lin(size(width), size(height), gravity = gravity, top = px(top), bottom = px(bottom), start = px(start), end = px(end))

    /**
     * Same params as gravityLayoutParams.
     */
    fun gravityWithMarginsParams(
        width: Int, height: Int, gravity: Int, left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0
    ): LinearLayout.LayoutParams = gravityLayoutParams(width, height, gravity, left, top, right, bottom)

    /**
     * Goes to the Float-height createLayoutParams, so height stays dp and margins are absolute.
     */
    fun createGravityParamsWithMargins(
        width: Int, height: Float, gravity: Int, left: Float = 0f, top: Float = 0f, right: Float = 0f, bottom: Float = 0f
    ): LinearLayout.LayoutParams = createLayoutParams(width, height, gravity, left, top, right, bottom)

    /**
     * One dp margin on all four sides: 8dp at density 3 gives 24px each.
     */
    fun setGravityAndMargin(width: Int, height: Int, gravity: Int, margin: Float): LinearLayout.LayoutParams =
        lin(size(width), size(height), gravity = gravity, left = px(margin), top = px(margin), right = px(margin), bottom = px(margin))

    /**
     * Resolves to the weighted marginParams, so margins are relative.
     */
    fun weighted(
        width: Int, height: Int, weight: Float, gravity: Int = -1,
        marginStart: Int = 0, marginTop: Int = 0, marginEnd: Int = 0, marginBottom: Int = 0
    ): LinearLayout.LayoutParams = marginParams(width, height, weight, gravity, marginStart, marginTop, marginEnd, marginBottom)

    /**
     * Weight with no gravity or margins.
     */
    fun weightParams(width: Int, height: Int, weight: Float): LinearLayout.LayoutParams = lin(size(width), size(height), weight)

    /**
     * Height is a raw 0, so inside a vertical LinearLayout the weight alone sets the height.
     */
    fun withWeight(width: Int, weight: Float): LinearLayout.LayoutParams = lin(size(width), 0, weight)

    /**
     * Margins passed by position, so absolute sides, as in linearWeightedWithMargins.
     */
    fun weightedParams(
        width: Int, height: Int, weight: Float, gravity: Int = -1,
        leftMargin: Int = 0, topMargin: Int = 0, rightMargin: Int = 0, bottomMargin: Int = 0
    ): LinearLayout.LayoutParams = lin(size(width), size(height), weight, gravity, px(leftMargin), px(topMargin), px(rightMargin), px(bottomMargin))

    /**
     * Required gravity and weight, no margins.
     */
    fun weightedGravityParams(width: Int, height: Int, weight: Float, gravity: Int): LinearLayout.LayoutParams =
        lin(size(width), size(height), weight, gravity)

    /**
     * Relative margins; weightedMarginParams delegates here.
     */
    fun weightedLayoutParams(
        width: Int, height: Int, weight: Float, gravity: Int = -1, start: Int = 0, top: Int = 0, end: Int = 0, bottom: Int = 0
    ): LinearLayout.LayoutParams = lin(size(width), size(height), weight, gravity, top = px(top), bottom = px(bottom), start = px(start), end = px(end))

    /**
     * Same params as weightedLayoutParams.
     */
    fun weightedMarginParams(
        width: Int, height: Int, weight: Float, gravity: Int = -1, start: Int = 0, top: Int = 0, end: Int = 0, bottom: Int = 0
    ): LinearLayout.LayoutParams = weightedLayoutParams(width, height, weight, gravity, start, top, end, bottom)

    /** Width 0 and [weight] along a horizontal row; [height] in dp (or MATCH_PARENT / WRAP_CONTENT). */
    fun weightedFloatParams(
        height: Int, weight: Float, gravity: Int = -1,
        startMargin: Float = 0f, topMargin: Float = 0f, endMargin: Float = 0f, bottomMargin: Float = 0f
    ): LinearLayout.LayoutParams = lin(0, size(height), weight, gravity, top = px(topMargin), bottom = px(bottomMargin), start = px(startMargin), end = px(endMargin))

    /**
     * This run of aliases builds the same plain dp params as createParams(width, height).
     */
    fun params(width: Int, height: Int): LinearLayout.LayoutParams = lin(size(width), size(height))
    fun childParams(width: Int, height: Int): LinearLayout.LayoutParams = lin(size(width), size(height))
    fun viewParams(width: Int, height: Int): LinearLayout.LayoutParams = lin(size(width), size(height))
    fun sized(width: Int, height: Int): LinearLayout.LayoutParams = lin(size(width), size(height))
    fun sizeParams(width: Int, height: Int): LinearLayout.LayoutParams = lin(size(width), size(height))
    fun sizedLinearParams(width: Int, height: Int): LinearLayout.LayoutParams = lin(size(width), size(height))
    /**
     * With gravity; the next overload takes a Float dp height.
     */
    fun sizedParams(width: Int, height: Int, gravity: Int): LinearLayout.LayoutParams = lin(size(width), size(height), gravity = gravity)
    fun sizedParams(width: Int, height: Float, gravity: Int): LinearLayout.LayoutParams = lin(size(width), size(height), gravity = gravity)

    /**
     * Size only; RecyclerView.LayoutParams carries margins but no gravity or weight.
     */
    fun recyclerParams(width: Int, height: Int): RecyclerView.LayoutParams = RecyclerView.LayoutParams(size(width), size(height))

    // ---- frame

    fun frame(width: Int, height: Int): FrameLayout.LayoutParams = frm(size(width), size(height), -1)

    /**
     * Takes both absolute and relative margins; if marginStart or marginEnd is nonzero it wins
     * over the left or right margin on that side once the direction is resolved.
     */
    fun createFrame(
        width: Int, height: Int, gravity: Int = -1,
        leftMargin: Float = 0f, topMargin: Float = 0f, rightMargin: Float = 0f, bottomMargin: Float = 0f,
        marginStart: Float = 0f, marginEnd: Float = 0f
    ): FrameLayout.LayoutParams = frm(
        size(width), size(height), gravity, px(leftMargin), px(topMargin), px(rightMargin), px(bottomMargin),
        px(marginStart), px(marginEnd)
    )

    /**
     * A Float height chooses this overload; absolute margins only.
     */
    fun createFrame(
        width: Int, height: Float, gravity: Int = -1,
        left: Float = 0f, top: Float = 0f, right: Float = 0f, bottom: Float = 0f
    ): FrameLayout.LayoutParams = frm(size(width), size(height), gravity, px(left), px(top), px(right), px(bottom))

    /**
     * Plain dp frame params.
     */
    fun createFrameParams(width: Int, height: Int): FrameLayout.LayoutParams = frm(size(width), size(height))

    /**
     * Gravity required; Float dp absolute margins.
     */
    fun createFrameParams(
        width: Int, height: Int, gravity: Int, left: Float = 0f, top: Float = 0f, right: Float = 0f, bottom: Float = 0f
    ): FrameLayout.LayoutParams = frm(size(width), size(height), gravity, px(left), px(top), px(right), px(bottom))

    /**
     * Gravity only.
     */
    fun createFrameWithGravity(width: Int, height: Int, gravity: Int): FrameLayout.LayoutParams =
        frm(size(width), size(height), gravity)

    /**
     * Gravity optional.
     */
    fun frameLayoutParams(width: Int, height: Int, gravity: Int = -1): FrameLayout.LayoutParams =
        frm(size(width), size(height), gravity)

    /**
     * Same as frameLayoutParams.
     */
    fun frameParams(width: Int, height: Int, gravity: Int = -1): FrameLayout.LayoutParams =
        frm(size(width), size(height), gravity)

    /**
     * Each side's pair is summed before one px call, so rounding happens once: at 2.625, start 2f
     * plus marginStart 2f gives px(4f) = 11, whereas converting them apart would give 6 + 6 = 12.
     * All four margins are relative.
     */
    fun frameParams(
        width: Int, height: Float, gravity: Int = -1,
        start: Float = 0f, top: Float = 0f, end: Float = 0f, bottom: Float = 0f,
        marginStart: Float = 0f, marginTop: Float = 0f, marginEnd: Float = 0f, marginBottom: Float = 0f
    ): FrameLayout.LayoutParams = frm(
        size(width), size(height), gravity,
        top = px(top + marginTop), bottom = px(bottom + marginBottom),
        start = px(start + marginStart), end = px(end + marginEnd)
    )

    /**
     * Gravity only.
     */
    fun frameParamsWithGravity(width: Int, height: Int, gravity: Int): FrameLayout.LayoutParams =
        frm(size(width), size(height), gravity)

    /**
     * Gravity required; Float dp absolute margins.
     */
    fun frameParamsWithMargins(
        width: Int, height: Int, gravity: Int, left: Float = 0f, top: Float = 0f, right: Float = 0f, bottom: Float = 0f
    ): FrameLayout.LayoutParams = frm(size(width), size(height), gravity, px(left), px(top), px(right), px(bottom))

    /**
     * Gravity only.
     */
    fun frameWithGravity(width: Int, height: Int, gravity: Int): FrameLayout.LayoutParams =
        frm(size(width), size(height), gravity)

    /**
     * Float dp height, optional gravity, absolute margins.
     */
    fun frameWithMargins(
        width: Int, height: Float, gravity: Int = -1, left: Float = 0f, top: Float = 0f, right: Float = 0f, bottom: Float = 0f
    ): FrameLayout.LayoutParams = frm(size(width), size(height), gravity, px(left), px(top), px(right), px(bottom))

    /**
     * Relative margins, so start and end mirror in RTL.
     */
    fun layoutWithMargins(
        width: Int, height: Int, gravity: Int, start: Float = 0f, top: Float = 0f, end: Float = 0f, bottom: Float = 0f
    ): FrameLayout.LayoutParams = frm(size(width), size(height), gravity, top = px(top), bottom = px(bottom), start = px(start), end = px(end))
}
