/*
 * Narrows PaymentTransferContract to DirectChargeView views without adding members.
 */
package ui.mvp

import app.flight.payment.PaymentTransferContract
import charge.DirectChargeView

interface MvpPresenterContract<V : DirectChargeView> : PaymentTransferContract<V>
