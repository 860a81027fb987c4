/*
 * Presenter contract that adds nothing to PaymentTransferContract except its name.
 */
package app.presenter.base2

import app.flight.payment.PaymentTransferContract

interface GenericPresenterContract<V> : PaymentTransferContract<V>
