/*
 * Payment transfer contract reused unchanged as the generic insurance presenter type.
 */
package insurance.base

import app.flight.payment.PaymentTransferContract

interface InsurancePresenter<V> : PaymentTransferContract<V>
