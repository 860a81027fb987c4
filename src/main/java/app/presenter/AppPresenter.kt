/*
 * Presenter bound to TransactionView that adds nothing to BasePresenter; its three constructor
 * arguments are passed through unchanged.
 */
package app.presenter

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.payment.view.TransactionView
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class AppPresenter constructor(
        dataManager: DataManager,
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable
) : BasePresenter<TransactionView>(dataManager, schedulerProvider, compositeDisposable)
