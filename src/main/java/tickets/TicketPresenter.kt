package tickets

import app.flight.payment.PaymentTransferContract

interface TicketPresenter<V : TicketView> : PaymentTransferContract<V> {
    /** Asks for one page of the user's transactions of the kinds that [filters] sets to true. */
    fun fetchTickets(filters: HashMap<String, Boolean>, page: Int)
}
