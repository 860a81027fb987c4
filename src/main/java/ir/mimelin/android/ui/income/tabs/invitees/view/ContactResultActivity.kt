/*
 * Shows the outcome of sending invitations: a heading, one text line per invited number, and one
 * line per refused number with its reason. The numbers are read from two Serializable list extras.
 */
package ir.mimelin.android.ui.income.tabs.invitees.view

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.binding.ActivityContactResultBinding
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import model.InviteesResult.SuccessfulInvitee
import model.InviteesResult.UnsuccessfulInvitee

/**
 * What the contact picker sent: the numbers invited ("successful") and those refused with the
 * reason ("unsuccessful"), one line each.
 */
class ContactResultActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityContactResultBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The binding's root is cast to LinearLayout, so the layout's root must be a LinearLayout
        // or this line throws ClassCastException.
        val root = binding.root as LinearLayout
        // Each extra is read as Serializable and cast without a check. A missing extra, or one of
        // another type, falls back to an empty list, and its section then shows no lines.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val successful = intent.getSerializableExtra("successful") as? ArrayList<SuccessfulInvitee> ?: ArrayList()
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val unsuccessful = intent.getSerializableExtra("unsuccessful") as? ArrayList<UnsuccessfulInvitee> ?: ArrayList()
        root.addView(TextView(this).apply { text = getString(R.string.sendInvitation); textSize = 18f })
        successful.forEach { invitee -> root.addView(TextView(this).apply { text = invitee.phone }) }
        // A refused invitee with a null reason shows as the phone followed by ": " and nothing
        // after it.
        unsuccessful.forEach { invitee -> root.addView(TextView(this).apply { text = "${invitee.phone}: ${invitee.reason.orEmpty()}" }) }
    }
}
