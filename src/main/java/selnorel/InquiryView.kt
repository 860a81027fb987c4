package selnorel

import app.bill.request.Bill
import app.payment.view.TransactionView
import phone.PhoneNumber

/** The mobile bill tab as OperatorPresenter sees it: saved numbers to offer, and the bills of a number. */
interface InquiryView : TransactionView {

    fun showSuggestions(saved: ArrayList<PhoneNumber>, recent: ArrayList<PhoneNumber>, selected: String)

    fun showBills(bills: ArrayList<Bill>)
}
