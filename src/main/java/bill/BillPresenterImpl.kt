/*
 * Bill presenter built wholly on BasePresenter. It passes the data manager, scheduler provider and
 * disposable container up to BasePresenter and adds no members of its own.
 */
package bill

import app.payment.view.TransactionView
import app.flight.payment.BasePresenter
import app.data.DataManager
import io.reactivex.disposables.CompositeDisposable
import app.util.SchedulerProvider

class BillPresenterImpl<V : TransactionView?>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), BillPresenter<V>
