/*
 * Debit card presenter that reads and deletes cards through the DataManager and reports each
 * result to the attached view. Every view call is skipped when no view is attached.
 */
package app.debitcard.presenter

import app.data.DataManager
import app.flight.payment.BasePresenter
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ui.DebitCardListView

class DebitCardPresenterImpl<V : DebitCardListView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(
    dataManager,
    schedulerProvider,
    compositeDisposable
),
    DebitCardPresenter<V> {

    override fun removeDebitCard(debitCard: DebitCard, position: Int) {
        // Deletes the card first, then clears the inputs and passes the removed position to the
        // view.
        dataManager.deleteCard(debitCard)
        getMvpView()?.clearInputs()
        getMvpView()?.onCardRemoved(position)
    }

    override fun showOwnership(ownsTheCard: Boolean) {
        // Copies the matching cards into a mutable list for the view, then hides the progress
        // indicator.
        getMvpView()?.showCards(dataManager.getCardsByOwnership(ownsTheCard).toMutableList())
        getMvpView()?.hideProgress()
    }
}
