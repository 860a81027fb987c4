/*
 * Presenter contract for the bill screen; it adds nothing to PaymentTransferContract.
 */
package bill

import app.flight.payment.PaymentTransferContract

interface BillPresenter<V> : PaymentTransferContract<V>
