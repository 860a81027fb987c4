package mvp

import app.flight.payment.PaymentTransferContract

/**
 * Presenter type that several screens inject under the plain name `Presenter`; the base contract
 * ([PaymentTransferContract]) with the view type [V].
 */
interface Presenter<V> : PaymentTransferContract<V> {
    fun isLoggedIn(): Boolean

    /** Stores that the onboarding slides were seen, so they are not shown again. */
    fun setOnboardingSeen(seen: Boolean)

    /** Loads the screen's guide mark-ups and hands them to the view. */
    fun loadData()

    /** For the contact picker: how many more numbers the user may invite, and those already invited. */
    fun loadSummary()

    /** For the contact picker: invites the chosen numbers, then reports what was sent and refused. */
    fun loadInviteeList(request: user.PreRegisterFriendsRequest)
}
