/*
 * Renders one row of the card list. bind() takes the bank name, number and owner from whichever
 * row type it receives and writes them into three stacked text views, using empty text for any
 * missing value. The column sits in the public container frame, which is the only child of this
 * view, and clicks are taken on the whole view.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.cards.DebitCardsFragment.CardRowModel

/**
 * One card or sheba row: bank name, number and owner, stacked in a column inside [container].
 */
class DebitCardView(context: Context) : FrameLayout(context) {

    val container = FrameLayout(context)
    private val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val bankName = TextView(context)
    private val number = TextView(context)
    private val owner = TextView(context)

    init {
        column.addView(bankName)
        column.addView(number)
        column.addView(owner)
        container.addView(column)
        addView(container)
    }

    fun setOnItemClickListener(listener: (View) -> Unit) {
        setOnClickListener(listener)
    }

    fun bind(row: CardRowModel) {
        // Card rows show the card number and sheba rows show the IBAN. Any other row type, or a
        // null card or sheba, blanks all three texts, so a reused view never keeps the previous
        // row's values.
        when (row) {
            is CardRowModel.OwnedCardRow -> show(row.card?.bankName, row.card?.cardNumber, row.card?.ownerName)
            is CardRowModel.DestinationCardRow -> show(row.card?.bankName, row.card?.cardNumber, row.card?.ownerName)
            is CardRowModel.ShebaRow -> show(row.sheba?.bankName, row.sheba?.iban, row.sheba?.owner)
            else -> show(null, null, null)
        }
    }

    private fun show(bank: String?, cardNumber: String?, ownerName: String?) {
        bankName.text = bank.orEmpty()
        number.text = cardNumber.orEmpty()
        owner.text = ownerName.orEmpty()
    }
}
