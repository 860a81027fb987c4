/*
 * Payment presenter contract that only inherits the payment transfer contract.
 */
package app.bill.payment

import app.flight.payment.PaymentTransferContract

interface PaymentPresenter<V> : PaymentTransferContract<V>
