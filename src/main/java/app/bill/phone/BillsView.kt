/*
 * Declares the screen callbacks for showing saved and recent phone numbers, bill lists, a loading
 * state and an error.
 */
package app.bill.phone

import app.bill.request.Bill
import app.payment.view.TransactionView
import phone.PhoneNumber

interface BillsView : TransactionView {

    fun showSavedAndRecent(saved: ArrayList<PhoneNumber>, recently: ArrayList<PhoneNumber>, userPhone: String)
    fun showBills(bills: ArrayList<Bill>)
    fun showBillsLoading()

    fun showError()

}
