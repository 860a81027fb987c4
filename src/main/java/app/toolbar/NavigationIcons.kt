package app.toolbar

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar

/** Navigation-icon setter for toolbars as a static call. */
object NavigationIcons {
    fun setNavigationIcon(toolbar: Toolbar, @DrawableRes iconRes: Int) = toolbar.setNavigationIcon(iconRes)
}
