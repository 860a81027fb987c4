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
    @ColorRes strokeColor: Int
): MaterialButton = createIconButton(
    icon = icon, iconColorRes = iconColorRes, cornerRadius = cornerRadius,
    backgroundColorRes = backgroundColorRes, strokeColorRes = strokeColor
)

fun Context.createIconButton(
    @DrawableRes icon: Int,
    @ColorRes iconTintRes: Int,
    @ColorRes rippleColorRes: Int
): MaterialButton = createIconButton(icon = icon, iconColorRes = iconTintRes, rippleStateColorRes = rippleColorRes)
