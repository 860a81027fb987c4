package transferview

import app.payment.view.TransactionView

/**
 * View of the money transfer host activity.
 */
interface TransferView : TransactionView
