/*
 * Presenter contract for profile views that adds submitting a referral identifier code.
 */
package referral

import app.flight.payment.PaymentTransferContract
import refer.IdentifierCodeRequest
import ui.profile.ProfileView

interface IdentifierCodeMvpPresenter<V : ProfileView> : PaymentTransferContract<V> {

    fun submitReferral(refer: IdentifierCodeRequest)
}
