/*
 * Provides a presenter that only passes its constructor dependencies to the base presenter and
 * adds no behaviour of its own.
 */
package app.plain

import app.payment.view.TransactionView
import app.data.DataManager
import app.flight.payment.BasePresenter
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class PlainPresenterImpl<V : TransactionView?>(dataManager: DataManager,
                            schedulerProvider: SchedulerProvider,
                            disposable: CompositeDisposable) :
        BasePresenter<V>(dataManager, schedulerProvider, disposable), PlainPresenter<V>{
    /**
     * Only delegates to the base reset.
     */
    override fun reset() {
        super.reset()
    }
}
