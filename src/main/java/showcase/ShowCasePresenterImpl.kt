package showcase

import app.flight.payment.BasePresenter
import app.data.DataManager
import ga.a_2
import app.util.SchedulerProvider

/**
 * Adds no behaviour of its own; everything comes from BasePresenter with the passed-in
 * dependencies.
 */
class ShowCasePresenterImpl<V>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: a_2
) : ShowCasePresenter<V>,
    BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable)
