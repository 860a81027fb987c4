/*
 * On reset, sends the logged-in user's phone numbers, the charge categories and the user's phone
 * to the attached view. It does nothing when no user is logged in.
 */
package ui.mvp

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.util.SchedulerProvider
import reactive.CompositeDisposable
import charge.DirectChargeView

class CategoriesPresenter<V : DirectChargeView> constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) :
    BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), MvpPresenterContract<V> {

    override fun reset() {
        if (!dataManager.isLoggedIn()) return

        // A missing user or phone list gives an empty list, so the view is still updated.
        val phoneNumbers = dataManager.getUser()?.phoneNumbers() ?: arrayListOf()
        val categories = dataManager.chargeConfig().categories()

        view?.showChargeData(phoneNumbers, categories, dataManager.getUserPhone())
    }

}
