package settings.ui

import ir.mimelin.android.ui.main.sections.profile.appSetting.AppSettingModel
import ui.UiComponent

interface AppSettingListView : UiComponent {

    fun showSettings(data: List<AppSettingModel>)
    /**
     * The listener receives the model of the item that was clicked.
     */
    fun setOnItemClickListener(onItemClickListener: ((AppSettingModel) -> Unit))

}
