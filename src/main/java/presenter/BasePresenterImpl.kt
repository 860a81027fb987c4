package presenter

import app.data.DataManager
import io.reactivex.disposables.CompositeDisposable
import app.flight.payment.BasePresenter
import app.util.SchedulerProvider
import app.payment.view.TransactionView
import startup.HandshakeResponse

/**
 * التنفيذ الأساسي لواجهة [MvpPresenter].
 *
 * @param V نوع الشاشة التي يرتبط بها الـ Presenter.
 */
class BasePresenterImpl<V : TransactionView?>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable,
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    // تحديد النوع العام (V) لضمان التوافق مع الواجهة
    MvpPresenter<V> {

    /**
     * Only delegates to BasePresenter, so any detach cleanup stays with the base class.
     */
    /** An answer that carries an update file shows the update dialog on a main screen. */
    override fun setLatestResult(result: HandshakeResponse?) {
        if (result?.updateApp?.updateFile != null) {
            (getMvpView() as? app.main.ProfileView)?.showResultDialog(result)
        }
    }

    override fun loadTransaction(identifier: String) {
        getMvpView()?.showLoading()
        compositeDisposable.add(
            dataManager.getTransaction(identifier).subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    getMvpView()?.hideProgress()
                    getMvpView()?.showTransactionDetails(response.data?.transactions?.firstOrNull())
                }, { getMvpView()?.hideProgress() })
        )
    }

    /** The screen is shown: the signed-in user's profile (income, role) is fetched and stored again. */
    override fun onViewPrepared() {
        if (!dataManager.isLoggedIn()) return
        compositeDisposable.add(
            dataManager.fetchUserInfo()
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : app.network.api.BaseApiObserver<result.PaymentResult>(view, false) {
                    override fun handleResult(t: result.PaymentResult?) {
                        t?.userProfile?.let { dataManager.setUser(it) }
                    }
                })
        )
    }

    override fun onDetach() {
        super<BasePresenter>.onDetach()
    }
}
