package transfernavigation

import android.os.Bundle
import androidx.navigation.NavDirections
import ir.mimelin.android.R
import ir.mimelin.android.data.database.repository.debitcard.DebitCard

/**
 * Actions out of the money transfer initiate step into the finalize step; each call returns a new
 * action carrying its arguments.
 */
object MoneyTransferDirections {

    /** To the finalize step of a transfer the server already identified. */
    fun toAction(sourceDebitCard: DebitCard, amount: Long, destinationDebitCard: DebitCard, identifier: String, description: String?): NavDirections =
        Action(R.id.action_moneyTransfer_to_finalize_with_identifier, Bundle().apply {
            putSerializable("sourceDebitCard", sourceDebitCard)
            putLong("amount", amount)
            putSerializable("destinationDebitCard", destinationDebitCard)
            putString("identifier", identifier)
            putString("description", description)
        })

    /** To the finalize step without an identifier yet. */
    fun toScreen(sourceDebitCard: DebitCard, amount: Long, destinationDebitCard: DebitCard): NavDirections =
        Action(R.id.action_moneyTransfer_to_finalize, Bundle().apply {
            putSerializable("sourceDebitCard", sourceDebitCard)
            putLong("amount", amount)
            putSerializable("destinationDebitCard", destinationDebitCard)
            putString("identifier", "")
        })

    private class Action(override val actionId: Int, override val arguments: Bundle) : NavDirections
}
