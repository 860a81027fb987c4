package settings.ui

import ir.mimelin.android.ui.main.sections.profile.appSetting.AppSettingModel
import splitties.views.dsl.core.Ui

interface AppSettingListView : Ui {

    fun showSettings(data: List<AppSettingModel>)
    /**
     * The listener receives the model of the item that was clicked.
     */
    fun setOnItemClickListener(onItemClickListener: ((AppSettingModel) -> Unit))

}
