/*
 * Describes one settings row. The default bindModel unpacks an AppSettingModel into setContent, so
 * implementations only deal with string resource ids and flags.
 */
package settings.ui

import androidx.annotation.StringRes
import ir.mimelin.android.ui.main.sections.profile.appSetting.AppSettingModel
import splitties.views.dsl.core.Ui

interface AppSettingView : Ui {

    fun bindModel(data: AppSettingModel) {
        setContent(data.title, data.subTitle, data.hasSwitch, data.hasDivider, data.switchState)
    }

    fun setOnClickListener(onClickListener: (Boolean) -> Unit)

    fun setContent(@StringRes title: Int, @StringRes subTitle: Int, hasSwitch: Boolean, hasDivider: Boolean, switchState: Boolean)

    fun toggle()
}
