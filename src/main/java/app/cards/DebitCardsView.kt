package app.cards

import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import model.CardData

/** The cards tab: the user's cards and IBANs. */
interface DebitCardsView {
    fun showRefreshing()

    fun hideRefreshing()

    fun showDebitCards(debitCards: List<DebitCard>)

    fun showIbans(ibans: List<CardData>)

    fun onCardDeleted(card: DebitCard)

    fun onShebaRemoved(userIban: CardData)
}
