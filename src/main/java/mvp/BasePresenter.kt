package mvp

import app.flight.payment.PaymentTransferContract

/** Presenter type injected as `mvp.BasePresenter<V>`: the base contract for view [V]. */
interface BasePresenter<V> : PaymentTransferContract<V>
