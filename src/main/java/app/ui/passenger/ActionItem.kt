package app.ui.passenger

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ir.mimelin.android.R

/**
 * One action of an item sheet: its title color (0: primary text), icon tint (0: none), icon, title
 * and id. Callers give the icon and title either as icon/title or as iconRes/titleRes.
 */
class ActionItem(
    @ColorRes titleColor: Int = 0,
    @ColorRes val iconTint: Int = 0,
    @DrawableRes icon: Int = 0,
    @StringRes title: Int = 0,
    val id: Int = 0,
    @DrawableRes iconRes: Int = 0,
    @StringRes titleRes: Int = 0
) {
    @ColorRes
    val titleColor: Int = if (titleColor != 0) titleColor else R.color.colorTextPrimary

    @DrawableRes
    val icon: Int = if (icon != 0) icon else iconRes

    @StringRes
    val title: Int = if (title != 0) title else titleRes
}
