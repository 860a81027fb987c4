package app.charity.fragment

import app.data.AppDataManager
import app.flight.payment.BasePresenter
import app.util.SchedulerProvider
import ga.a_2
import ui.base.viewmodel.AppState

/**
 * Has no behaviour of its own and is typed to AppState. Everything comes from BasePresenter.
 */
class SimplePresenter(dataManager: AppDataManager,
                      schedulerProvider: SchedulerProvider,
                      compositeDisposable: a_2) : BasePresenter<AppState>(dataManager, schedulerProvider, compositeDisposable)
