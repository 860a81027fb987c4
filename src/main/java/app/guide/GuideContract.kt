/*
 * Guide screen contract; it adds nothing to the payment transfer contract for the same view type.
 */
package app.guide

import app.flight.payment.PaymentTransferContract
import app.markup.MarkupView

interface GuideContract<V : MarkupView> : PaymentTransferContract<V>
