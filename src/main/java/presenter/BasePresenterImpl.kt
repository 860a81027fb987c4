package presenter

import app.data.DataManager
import io.reactivex.disposables.CompositeDisposable
import app.flight.payment.BasePresenter
import app.util.SchedulerProvider
import app.payment.view.TransactionView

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
    override fun onDetach() {
        super<BasePresenter>.onDetach()
    }
}
