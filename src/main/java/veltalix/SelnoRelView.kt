package veltalix

import cards.CardInfo
import markup.MarkupResponse
import app.payment.view.TransactionView
import ir.mimelin.android.ui.vitrin.bill.inquiry.utility.fragment.VeltaLixInquiryFragment

interface SelnoRelView : TransactionView {

    /**
     * Receives water, electricity or gas entries, depending on which inquiry ran.
     */
    fun showBills(bills: List<VeltaLixInquiryFragment.BillData>)

    fun showHelpMarkups(markups: ArrayList<MarkupResponse.Markup>)

    /** Saved and recent bills offered as suggestions for the id field. */
    fun showSuggestions(saved: ArrayList<CardInfo>, recently: ArrayList<CardInfo>)
}
