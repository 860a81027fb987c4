package bill

import app.flight.payment.BasePresenter
import app.data.DataManager
import ga.a_2
import app.util.SchedulerProvider

/**
 * The class has no body, so BasePresenter must supply every BillPresenter member.
 */
class BillPresenterImpl<V>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: a_2
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), BillPresenter<V>
