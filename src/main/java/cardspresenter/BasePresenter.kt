package cardspresenter

import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import model.CardData

/** Presenter of the cards tab ([app.cards.DebitCardsView]). */
interface BasePresenter<V> {
    fun onAttach(view: V)

    /** Called once the tab's views are set up, before the first load. */
    fun onViewPrepared()

    /** Loads the stored cards and sends them to showDebitCards. */
    fun loadDebitCards()

    /** Loads the user's IBANs and sends them to showIbans. */
    fun loadIbans()

    fun removeDebitCard(card: DebitCard?)

    fun removeIban(iban: CardData?)
}
