package charge

import app.payment.view.TransactionView

/** The direct charge page as its presenters see it. */
interface DirectChargeView : TransactionView
