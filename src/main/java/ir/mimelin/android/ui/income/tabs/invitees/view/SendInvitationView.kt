/*
 * Contract for receiving the invitee list that fills the ID dropdown.
 */
package ir.mimelin.android.ui.income.tabs.invitees.view

import app.payment.view.TransactionView
import model.InviteeList.Invitee

import java.util.ArrayList

interface SendInvitationView : TransactionView {
    fun showInviteeIds(ids: ArrayList<Invitee>)
}
