/*
 * Presenter contract for the favorites list; it adds removal of a phone number at a list position.
 */
package favorites

import app.flight.payment.PaymentTransferContract
import app.ui.list.ItemsCallback
import phone.PhoneNumber

interface FavoriteNumbersMvpPresenter<V : ItemsCallback> : PaymentTransferContract<V> {

    fun removeFavorite(userPhoneNumber: PhoneNumber, position: Int)

}
