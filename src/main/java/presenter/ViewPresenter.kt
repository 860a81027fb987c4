package presenter

import app.flight.payment.PaymentTransferContract

/** Presenter type injected as `ViewPresenter<V>`: the base contract for view [V]. */
interface ViewPresenter<V> : PaymentTransferContract<V>
