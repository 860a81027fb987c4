package ir.mimelin.android.ui.main.sections.profile

import androidx.annotation.DrawableRes

/** One row of the profile screen: title, optional subtitle, icon, and which extras it shows. */
data class ProfileRowModel(
    val title: String,
    val subTitle: String? = null,
    @DrawableRes val icon: Int,
    val hasButton: Boolean = false,
    val hasArrow: Boolean = true,
    var btnText: String? = null,
    var titleAndIconColor: Int? = null,
    var showBadge: Boolean = false
)
