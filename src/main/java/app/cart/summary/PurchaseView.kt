/*
 * Contract for a payment screen built on the splitties Ui type. It exposes the chosen price chip
 * index, the credit amount and state, the credit input and the pay button. Setters push prices,
 * credit info and button state into the view. Other setters register callbacks for price changes,
 * pay clicks, chip clicks and turning recurrent payment on or off.
 */
package app.cart.summary

import com.google.android.material.button.MaterialButton
import ir.mimelin.android.widget.CustomEditText
import splitties.views.dsl.core.Ui

interface PurchaseView : Ui {
    val priceIndex: Int
    val creditValue: Int
    val creditInput: CustomEditText
    val isCreditEnabled: Boolean
    val payButton: MaterialButton
    val isRecurrentSelected: Boolean

    fun setPriceChips(prices: ArrayList<Pair<Int, Boolean>>, chipSpanCount: Int)
    fun setRecurrent(isSelected: Boolean)
    fun setPrice(price: Int)
    fun setCreditAmount(recurrent: Int)
    fun setButtonEnabled(isEnable: Boolean)
    fun showInfo(info: String)
    fun showCreditInfo(isCreditEnough: Boolean, creditInfo: String)
    fun notifyCredit(notifyCreditFinished: Boolean, notifyAfterPayment: Boolean)
    fun setOnPriceChanged(onChange: (price: Int) -> Unit)
    fun setOnPayClick(onClick: () -> Unit)
    fun setOnChipClick(onChipClick: (index: Int) -> Unit)
    /**
     * Two handlers: the activate button (given whether a payment is being edited) and the deactivate button.
     */
    fun setOnCreditToggle(enableRecurrentPayment: (isEditing: Boolean) -> Unit, disableRecurrentPayment: () -> Unit)
}
