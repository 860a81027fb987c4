package mvp

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.payment.view.TransactionView
import app.network.api.BaseApiObserver
import app.util.SchedulerProvider
import common.BaseFragment2
import io.reactivex.disposables.CompositeDisposable
import markup.MarkupResponse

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

    /** For a [BaseFragment2] view (the earn-income tab): the profit guide's mark-ups. */
    override fun loadData() {
        val target = view as? BaseFragment2 ?: return
        target.showLoading()
        compositeDisposable.add(dataManager.getMarkupSync("profitGuide")
            .subscribeOn(schedulerProvider.io())
            .subscribeWith(object : BaseApiObserver<MarkupResponse>(view) {
                override fun handleResult(response: MarkupResponse?) {
                    target.hideProgress()
                    response?.data?.markups?.let { target.setMarkups(it) }
                }
            }))
    }
}
