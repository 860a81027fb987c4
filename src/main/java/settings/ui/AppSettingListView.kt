/*
 * Shows a mutable list of AppSettingModel rows and reports row taps through onItemClickListener.
 */
package settings.ui

import ir.mimelin.android.ui.main.sections.profile.appSetting.AppSettingModel
import splitties.views.dsl.core.Ui

interface AppSettingListView : Ui {

    fun showSettings(data: MutableList<AppSettingModel>)
    var onItemClickListener: (AppSettingModel) -> Unit

}
