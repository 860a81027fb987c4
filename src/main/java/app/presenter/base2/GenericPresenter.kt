package app.presenter.base2

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.util.SchedulerProvider
import ga.a_2

/**
 * BasePresenter with no added behaviour; V is unbounded, so any view type fits.
 */
class GenericPresenter<V>(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: a_2) :
    BasePresenter<V>(
        dataManager,
        schedulerProvider,
        compositeDisposable
    ),
    GenericPresenterContract<V>
