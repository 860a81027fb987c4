/*
 * Sends an added or edited IBAN, with the holder's names and bank, to the server. Once the server
 * answers, it hands the same card data back to the view.
 */
package presenter

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.network.api.BaseApiObserver
import app.util.SchedulerProvider
import model.CartInfo
import io.reactivex.disposables.CompositeDisposable
import model.CardData
import ui.iban.IbanView

/** The add / edit IBAN screen: the IBAN is kept on the server (user/bank/iban). */
class IbanPresenter<V : IbanView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), IbanMvpPresenter<V> {

    override fun saveIban(iban: CardData, isEdit: Boolean) {
        getMvpView()?.showLoading()
        // Null fields are sent as empty strings rather than being left out.
        val number = iban.iban.orEmpty()
        val first = iban.firstName.orEmpty()
        val last = iban.lastName.orEmpty()
        val bank = iban.bankName.orEmpty()
        // isEdit picks the update call; otherwise a new IBAN is added. Both calls take the same
        // four values in the same order.
        val call = if (isEdit) dataManager.updateBankIban(number, first, last, bank)
        else dataManager.addBankIban(number, first, last, bank)
        compositeDisposable.add(
            call.subscribeOn(schedulerProvider.io())
                .subscribeWith(object : BaseApiObserver<CartInfo>(getMvpView()) {
                    override fun handleResult(result: CartInfo?) {
                        getMvpView()?.hideProgress()
                        // The view gets back the card data it passed in, not anything read from
                        // the server's answer.
                        getMvpView()?.submitIban(iban)
                    }
                })
        )
    }
}
