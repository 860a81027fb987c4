/*
 * Contract for a screen that shows an invitation count, lists of successful and unsuccessful
 * invitees, and a single invite response, on top of TransactionView.
 */
package ir.mimelin.android.ui.income.tabs.invitees.view

import app.payment.view.TransactionView
import model.InviteResponses.InviteResponse
import model.InviteesResult.SuccessfulInvitee
import model.InviteesResult.UnsuccessfulInvitee

import java.util.ArrayList

interface InviteesView : TransactionView {
    fun showInviteCount(number: Int)
    fun showInviteResults(responseSuccessful: ArrayList<SuccessfulInvitee>, responseUnsuccessful: ArrayList<UnsuccessfulInvitee>)
    fun showInviteResponse(response: InviteResponse)
}
