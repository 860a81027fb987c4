/*
 * Reads the finalize step's arguments back out of a navigation Bundle under the keys the money
 * transfer directions write.
 */
package transfer

import android.os.Bundle
import androidx.navigation.NavArgs
import ir.mimelin.android.data.database.repository.debitcard.DebitCard

/**
 * Arguments of the money transfer finalize step, read from the bundle the directions wrote.
 */
class MoneyTransferFinalizeArgs(
    val sourceDebitCard: DebitCard,
    val destinationDebitCard: DebitCard,
    val amount: Long,
    val identifier: String,
    val description: String?
) : NavArgs {
    companion object {
        /**
         * A missing card makes its cast throw; a missing amount reads as 0 and a missing
         * identifier becomes empty, while description stays nullable.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): MoneyTransferFinalizeArgs = MoneyTransferFinalizeArgs(
            bundle.getSerializable("sourceDebitCard") as DebitCard,
            bundle.getSerializable("destinationDebitCard") as DebitCard,
            bundle.getLong("amount"),
            bundle.getString("identifier").orEmpty(),
            bundle.getString("description")
        )
    }
}
