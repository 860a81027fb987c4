package tickets

import app.payment.view.TransactionView
import ir.mimelin.android.data.model.api.transaction.Transaction

/** The screen of the user's flight tickets (MyTicketFragment), as TicketPresenter drives it. */
interface TicketView : TransactionView {
    fun showTickets(data: ArrayList<Transaction>, haveToSaveInViewModel: Boolean)

    fun hideLoading()

    fun isLoading(): Boolean

    fun setHasMore(lastPage: Boolean)

    fun setLoading(loading: Boolean)

    fun setPage(pageNumber: Int)
}
