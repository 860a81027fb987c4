/*
 * Callback contract on top of TransactionView: reports an edited or removed row by position and
 * delivers saved and recent numbers with the user's phone.
 */
package app.ui.list

import app.payment.view.TransactionView
import phone.PhoneNumber

interface ItemsCallback : TransactionView {
    fun onItemEdited(position: Int)

    fun onItemRemoved(position: Int)

    fun onItemsLoaded(
        saved: ArrayList<PhoneNumber>,
        recently: ArrayList<PhoneNumber>,
        userPhone: String
    )

}
