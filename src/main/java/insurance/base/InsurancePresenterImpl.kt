package insurance.base

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.util.SchedulerProvider
import ga.a_2

/**
 * All behaviour comes from BasePresenter; this class only satisfies InsurancePresenter.
 */
class InsurancePresenterImpl<V>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: a_2
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), InsurancePresenter<V>
