/*
 * Bill service presenter contract that only inherits the payment transfer contract.
 */
package app.bill.service

import app.flight.payment.PaymentTransferContract

interface BillServicePresenter<V> : PaymentTransferContract<V>
