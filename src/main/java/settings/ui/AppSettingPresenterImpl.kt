/*
 * Implements the settings presenter by passing each read and write of UpdateSettings straight to
 * the DataManager inherited from BasePresenter. No scheduler or disposable is used here.
 */
package settings.ui

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.model.UpdateSettings
import app.payment.view.TransactionView
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable as DisposableGroup

class AppSettingPresenterImpl<V : TransactionView> constructor(dataManager: DataManager,
                                                               schedulerProvider: SchedulerProvider,
                                                               compositeDisposable: DisposableGroup
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), AppSettingPresenter<V> {
    override fun getSettingModel(): UpdateSettings {
        return dataManager.getSettings()
    }

    /**
     * Hands the model to setSettings as it is; nothing here tells the view afterwards.
     */
    override fun saveSettingModel(settingModel: UpdateSettings) {
        dataManager.setSettings(settingModel)
    }

}
