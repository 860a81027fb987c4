/*
 * Presenter contract for TransactionView screens that adds no methods of its own.
 */
package app.presenter.base

import app.flight.payment.PaymentTransferContract
import app.payment.view.TransactionView

interface ContentMvpPresenter<V : TransactionView> : PaymentTransferContract<V>
