/*
 * Carries out the add/edit card presenter over the DataManager: the name comes from the stored
 * user, and a save writes to the local card store before the card goes back to the view.
 */
package cardpresenter

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.util.SchedulerProvider
import debitcard.AddCardView
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.data.database.repository.debitcard.DebitCard

/** The add / edit card screen over the local card store. */
class AddCardPresenter<V : AddCardView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), AddCardMvpPresenter<V> {

    override fun requestCardName() {
        // With no stored user, showCardName gets null.
        getMvpView()?.showCardName(dataManager.getUser()?.name)
    }

    override fun saveCard(card: DebitCard, isEdit: Boolean) {
        // True updates, false inserts; the view gets the card in both cases.
        if (isEdit) dataManager.updateCards(card) else dataManager.insertCards(card)
        getMvpView()?.showDebitCard(card)
    }
}
