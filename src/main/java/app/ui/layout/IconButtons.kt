/*
 * Adapts several call shapes onto the Context.createIconButton builder, which takes named icon,
 * colour, background, ripple and stroke arguments. The plain-Context overloads only rename their
 * arguments and forward them. The Ui extension also merges alternative colour names and derives
 * the stroke width from the stroke colour. Afterwards it applies size, id and margins to the
 * returned button.
 */
package app.ui.layout

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.google.android.material.button.MaterialButton

/*
 * Icon buttons under the other argument names the screens use; each builds the button with
 * Context.createIconButton.
 */

/** [style] 0 is the only style: the plain icon button. */
fun createIconButton(
    context: Context,
    @DrawableRes icon: Int?,
    @ColorRes iconColorRes: Int?,
    cornerRadius: Int,
    style: Int = 0
): MaterialButton = context.createIconButton(icon = icon, iconColorRes = iconColorRes, cornerRadius = cornerRadius)

/**
 * Java callers see this four-argument overload as createTintedIconButton; it forwards the
 * background tint as well as the icon tint.
 */
@JvmName("createTintedIconButton")
fun createIconButton(
    context: Context,
    @DrawableRes iconRes: Int,
    @ColorRes iconTintColorRes: Int,
    @ColorRes backgroundColorRes: Int
): MaterialButton = context.createIconButton(
    icon = iconRes, iconColorRes = iconTintColorRes, backgroundColorRes = backgroundColorRes
)

fun Context.createIconButton(
    @DrawableRes drawableResId: Int,
    @ColorRes colorResId: Int,
    @ColorRes bgColorResId: Int,
    @ColorRes rippleColorResId: Int
): MaterialButton = createIconButton(
    icon = drawableResId, iconColorRes = colorResId, backgroundColorRes = bgColorResId,
    rippleStateColorRes = rippleColorResId
)

fun Context.createIconButton(
    @DrawableRes icon: Int?,
    @ColorRes iconColorRes: Int?,
    cornerRadius: Int,
    @ColorRes backgroundColorRes: Int?,
    mId: Int = android.view.View.NO_ID,
    @ColorRes strokeColor: Int
): MaterialButton = createIconButton(
    icon = icon, iconColorRes = iconColorRes, cornerRadius = cornerRadius,
    backgroundColorRes = backgroundColorRes, mId = mId, strokeColorRes = strokeColor
)

fun Context.createIconButton(
    @DrawableRes icon: Int,
    @ColorRes iconTintRes: Int,
    @ColorRes rippleColorRes: Int
): MaterialButton = createIconButton(icon = icon, iconColorRes = iconTintRes, rippleStateColorRes = rippleColorRes)

/**
 * Icon button for Ui classes, with the names those callers use: [iconRes] tinted [iconTint] (or
 * [tint]), [iconSize] in pixels (0 keeps the default), background tint [bgTint] / [backgroundColor] /
 * [background], [rippleColor], [strokeColor] (0 or null: none), [viewId], and [margin] pixels on
 * every side.
 */
fun splitties.views.dsl.core.Ui.createIconButton(
    @DrawableRes iconRes: Int?,
    @ColorRes iconTint: Int? = null,
    iconSize: Int = 0,
    @ColorRes bgTint: Int? = null,
    @ColorRes rippleColor: Int? = null,
    @ColorRes strokeColor: Int? = null,
    viewId: Int = android.view.View.NO_ID,
    @ColorRes backgroundColor: Int? = null,
    @ColorRes tint: Int? = null,
    margin: Int = 0,
    @ColorRes background: Int? = null
): MaterialButton {
    // A stroke colour of 0 counts as none, so 0 and null both give no stroke and, below, a width
    // of 0.
    val stroke = strokeColor?.takeIf { it != 0 }
    // The two calls differ only in passing a ripple colour; when rippleColor is null,
    // rippleStateColorRes is left to the builder's default argument.
    val button = if (rippleColor != null) {
        // For each colour the first non-null name wins: iconTint over tint, and bgTint over
        // backgroundColor over background. For example, bgTint null with backgroundColor set uses
        // backgroundColor. A stroke, when present, is 1dp wide.
        ctx.createIconButton(
            icon = iconRes, iconColorRes = iconTint ?: tint,
            backgroundColorRes = bgTint ?: backgroundColor ?: background,
            rippleStateColorRes = rippleColor, strokeColorRes = stroke,
            strokeWidth = if (stroke != null) app.util.ResourceUtils.dp(1) else 0
        )
    } else {
        ctx.createIconButton(
            icon = iconRes, iconColorRes = iconTint ?: tint,
            backgroundColorRes = bgTint ?: backgroundColor ?: background,
            strokeColorRes = stroke,
            strokeWidth = if (stroke != null) app.util.ResourceUtils.dp(1) else 0
        )
    }
    // Zero or negative sizes keep the icon size the builder set.
    if (iconSize > 0) button.iconSize = iconSize
    // NO_ID keeps whatever id the builder assigned.
    if (viewId != android.view.View.NO_ID) button.id = viewId
    if (margin != 0) {
        // These params replace any the button already had, and a later addView with its own params
        // replaces them in turn. For example, margin 8 puts 8px on all four sides.
        button.layoutParams = android.view.ViewGroup.MarginLayoutParams(
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply { setMargins(margin, margin, margin, margin) }
    }
    return button
}
