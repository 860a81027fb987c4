package veltalix

import markup.MarkupResponse
import app.payment.view.TransactionView
import ir.mimelin.android.ui.vitrin.bill.inquiry.utility.fragment.VeltaLixInquiryFragment

interface SelnoRelView : TransactionView {

    /**
     * Receives water, electricity or gas entries, depending on which inquiry ran.
     */
    fun showBills(bills: List<VeltaLixInquiryFragment.BillData>)

    fun showMarkups5(markups: ArrayList<MarkupResponse.Markup>)
}
