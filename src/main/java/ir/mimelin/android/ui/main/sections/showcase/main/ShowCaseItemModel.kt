package ir.mimelin.android.ui.main.sections.showcase.main

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** One service tile of a showcase: its icon, its title and the icon's size in pixels (0: default). */
data class ShowCaseItemModel(
    @DrawableRes val drawableRes: Int,
    @StringRes val titleRes: Int,
    val iconSize: Int = 0
)
