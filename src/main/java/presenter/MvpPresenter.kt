package presenter

import app.flight.payment.PaymentTransferContract

/**
 * الواجهة الأساسية للـ Presenter
 *
 * @param V نوع الشاشة التي يرتبط بها الـ Presenter.
 */
interface MvpPresenter<V> : PaymentTransferContract<V>
