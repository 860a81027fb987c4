/*
 * Drives the cards tab through a view held from onAttach. Cards are read from the DataManager
 * directly. IBAN loading and IBAN removal run on the io scheduler and show the refresh indicator
 * until they end. Each of those subscriptions goes into the shared CompositeDisposable, so its
 * owner can dispose it. onViewPrepared loads only the IBANs; cards load when loadDebitCards is
 * called.
 */
package cardspresenter

import app.cards.DebitCardsView
import app.data.DataManager
import app.util.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import model.CardData

/** The cards tab: cards from the local store, IBANs from the user's profile on the server. */
class DebitCardsPresenter(
    val dataManager: DataManager,
    val schedulerProvider: SchedulerProvider,
    val compositeDisposable: CompositeDisposable
) : BasePresenter<DebitCardsView> {

    /**
     * Null until onAttach; every use is null-safe, so results that arrive while no view is
     * attached reach no view.
     */
    private var view: DebitCardsView? = null

    override fun onAttach(view: DebitCardsView) {
        this.view = view
    }

    override fun onViewPrepared() {
        loadIbans()
    }

    override fun loadDebitCards() {
        view?.showDebitCards(dataManager.getAllCards())
    }

    override fun loadIbans() {
        view?.showRefreshing()
        compositeDisposable.add(
            dataManager.fetchUserInfo()
                .subscribeOn(schedulerProvider.io())
                .subscribe({ result ->
                    result?.userProfile?.let { dataManager.setUser(it) }
                    view?.hideRefreshing()
                    view?.showIbans(result?.userProfile?.cards().orEmpty())
                }, { view?.hideRefreshing() })
        )
    }

    override fun removeDebitCard(card: DebitCard?) {
        // A null card is ignored.
        card ?: return
        dataManager.deleteCard(card)
        view?.onCardDeleted(card)
    }

    override fun removeIban(iban: CardData?) {
        // With no IBAN or no number nothing happens, not even the refresh indicator. The row
        // leaves the view only on success; an error just hides the indicator.
        val number = iban?.iban ?: return
        view?.showRefreshing()
        compositeDisposable.add(
            dataManager.deleteBankIban(number)
                .subscribeOn(schedulerProvider.io())
                .subscribe({
                    view?.hideRefreshing()
                    view?.onShebaRemoved(iban)
                }, { view?.hideRefreshing() })
        )
    }
}
