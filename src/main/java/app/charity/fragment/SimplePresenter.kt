/*
 * A presenter over AppState that adds no state of its own; its only method passes a toolbar
 * click's markup key on to BasePresenter's showMarkup.
 */
package app.charity.fragment

import app.data.AppDataManager
import app.flight.payment.BasePresenter
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ui.base.viewmodel.AppState

class SimplePresenter(dataManager: AppDataManager,
                      schedulerProvider: SchedulerProvider,
                      compositeDisposable: CompositeDisposable) : BasePresenter<AppState>(dataManager, schedulerProvider, compositeDisposable) {

    /** The toolbar's help icon: shows the mark-ups kept under [markupKey]. */
    fun onToolbarIconClick(markupKey: String) = showMarkup(markupKey)
}
