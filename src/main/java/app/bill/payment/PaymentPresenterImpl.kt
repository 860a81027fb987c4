/*
 * Payment presenter implementation that adds no members of its own; all behavior comes from
 * BasePresenter, typed to a nullable TransactionView.
 */
package app.bill.payment

import app.payment.view.TransactionView
import app.data.DataManager
import app.flight.payment.BasePresenter
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class PaymentPresenterImpl<V : TransactionView?>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), PaymentPresenter<V>
