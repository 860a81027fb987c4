package app.bills.inquiry

import app.bill.request.BillTicketsInfo
import app.data.model.api.bill.responses.SavedBill
import markup.MarkupResponse
import app.payment.view.TransactionView

/**
 * SelnoRelPresenter calls hideProgress before each of these.
 */
interface SelnoRelMvpView : TransactionView {
    /**
     * SelnoRelPresenter passes only a non-empty list.
     */
    fun showSavedBills(savedBills: List<SavedBill>?)

    /**
     * In SelnoRelPresenter, saved holds only bills of type "ticket".
     */
    fun showSavedAndRecentBills(
        saved: ArrayList<SavedBill>,
        recently: ArrayList<SavedBill>
    )

    fun showBillTickets(billTicketsInfo: BillTicketsInfo)

    fun setGuideMarkups(markups: ArrayList<MarkupResponse.Markup>)

}
