package ir.mimelin.android.ui.main.sections.profile.appSetting

import androidx.annotation.StringRes

/** One row of the app settings list. */
data class AppSettingModel(
    @StringRes val title: Int,
    @StringRes val subTitle: Int,
    val hasSwitch: Boolean = false,
    val hasDivider: Boolean = true,
    var switchState: Boolean = false
)
