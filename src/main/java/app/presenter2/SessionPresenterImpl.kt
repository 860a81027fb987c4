/*
 * Decides what the dashboard view shows from the stored session state, and reports the
 * registration flag kept by the data manager.
 */
package app.presenter2

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.landing.DashboardView
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class SessionPresenterImpl<V : DashboardView>( dataManager: DataManager,
                                              schedulerProvider: SchedulerProvider,
                                              disposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, disposable), SessionPresenter<V> {


    /**
     * The session is refreshed before any check below runs. A logged-out user gets loadDashboard.
     * A logged-in user with user info or a registration flag gets showProgress. Any other
     * logged-in user gets showError.
     */
    override fun checkSession() {
        dataManager.refreshSession()
        if (!dataManager.isLoggedIn()) {
            view?.loadDashboard()
        }
        else {
            if (dataManager.hasUserInfo()) {
                  view?.showProgress()
            } else if(dataManager.isUserRegistered()) {
                  view?.showProgress()
            } else {
                  view?.showError()
            }
        }
    }

    override fun isRegistered(): Boolean {
        return dataManager.isUserRegistered()
    }

    override fun attachView(view: V) {
        super.attachView(view)
    }

}
