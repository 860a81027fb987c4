/*
 * Declares the screen callbacks for the referral feature: lists of pre-registered, deleted, latest
 * and invited people, each from its own response type.
 */
package app.referral

import app.payment.view.TransactionView
import user.DeletedInviteesResponse
import model.InviteResponses
import user.LatestInviteesResponse
import user.RegisteredByPreRegistrationResponse

interface ReferralView : TransactionView {
    fun showReferralList(response: ArrayList<RegisteredByPreRegistrationResponse.Item>)
    fun showReferralSummary(response: ArrayList<DeletedInviteesResponse.Item>)
    fun showReferredPersons(referredPersons: List<LatestInviteesResponse.Item>)
    fun showReferralHistory(response: ArrayList<InviteResponses.Item>)
}
