/*
 * Declares card storage. Insert and update take any number of cards at once, and the reads return
 * lists, either all cards or those filtered by ownership.
 */
package database

import ir.mimelin.android.data.database.repository.debitcard.DebitCard

/** Local store of the user's bank cards. */
interface DbHelper {
    fun getAllCards(): List<DebitCard>
    fun insertCards(vararg card: DebitCard)
    fun deleteCard(card: DebitCard)
    fun updateCards(vararg card: DebitCard)
    fun getCardsByOwnership(ownsTheCard: Boolean): List<DebitCard>
    fun deleteAllCards()
}
