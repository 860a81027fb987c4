/*
 * Declares a presenter contract that adds nothing to the shared presenter contract.
 */
package app.plain

import app.flight.payment.PaymentTransferContract

interface PlainPresenter<V> : PaymentTransferContract<V>
