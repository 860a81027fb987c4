/*
 * Presenter with no members of its own. It takes all its behavior from BasePresenter, passes its
 * three dependencies to it, and accepts any TransactionView, including a nullable one.
 */
package app.presenter.base2

import app.payment.view.TransactionView
import app.data.DataManager
import app.flight.payment.BasePresenter
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class GenericPresenter<V : TransactionView?>(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) :
    BasePresenter<V>(
        dataManager,
        schedulerProvider,
        compositeDisposable
    ),
    GenericPresenterContract<V>
