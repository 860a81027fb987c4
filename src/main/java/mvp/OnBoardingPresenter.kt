package mvp

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.payment.view.TransactionView
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

/** The onboarding screen's presenter: the login state and the onboarding-seen flag, through the data manager. */
class OnBoardingPresenter<V : TransactionView?>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), Presenter<V> {

    override fun isLoggedIn(): Boolean = dataManager.isLoggedIn()

    override fun setOnboardingSeen(seen: Boolean) {
        dataManager.setOnboardingShown(seen)
    }
}
