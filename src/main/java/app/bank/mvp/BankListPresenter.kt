package app.bank.mvp

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import transfer2.BanksListResponse

class BankListPresenter<V : BankListMvpView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), BankListMvpPresenter<V> {

    /** Parsian transfer with no cards picked yet: the gateway asks for both. */
    override fun payWithParsian() = initMplParsianMoneyTransfer(null, null, null)

    override fun loadBanks() {

        compositeDisposable.add(
            dataManager
                .getAllBanks()
                .subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<BanksListResponse>(view) {

                    override fun handleResult(result: BanksListResponse?) {

                        // Nothing is shown if the result, its bank list or the view is null; a
                        // missing info is passed as empty.
                        result?.banks?.let { getView()?.showBanks(it, result.info ?: "") }

                    }

                })

        )

    }

}
