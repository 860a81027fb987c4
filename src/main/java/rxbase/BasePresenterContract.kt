package rxbase

import app.flight.payment.PaymentTransferContract

/** Presenter type injected as `BasePresenterContract<V>`: the base contract for view [V]. */
interface BasePresenterContract<V> : PaymentTransferContract<V>
