/*
 * Joins the showcase presenter contract to BasePresenter, which receives the data manager,
 * scheduler provider and disposable container. Its view type is bounded by TransactionView, and it
 * declares no members of its own.
 */
package showcase

import app.payment.view.TransactionView
import app.flight.payment.BasePresenter
import app.data.DataManager
import io.reactivex.disposables.CompositeDisposable
import app.util.SchedulerProvider

class ShowCasePresenterImpl<V : TransactionView?>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : ShowCasePresenter<V>,
    BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable)
