/*
 * Presenter for TransactionView screens that adds nothing to BasePresenter. It only combines
 * BasePresenter's DataManager, scheduler and disposable handling with the ContentMvpPresenter
 * contract.
 */
package app.presenter.base

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.payment.view.TransactionView
import app.util.SchedulerProvider

class ContentPresenter<V : TransactionView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: io.reactivex.disposables.CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ContentMvpPresenter<V>
