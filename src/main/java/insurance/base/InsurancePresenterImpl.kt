/*
 * Generic insurance presenter that adds nothing to BasePresenter; it only binds BasePresenter to
 * the InsurancePresenter contract for views bounded by TransactionView.
 */
package insurance.base

import app.payment.view.TransactionView
import app.data.DataManager
import app.flight.payment.BasePresenter
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class InsurancePresenterImpl<V : TransactionView?>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), InsurancePresenter<V>
