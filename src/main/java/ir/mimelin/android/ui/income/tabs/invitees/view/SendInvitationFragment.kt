/*
 * Screen for writing an invitation and then sending it by SMS or the share sheet, or handing it to
 * ContactActivity to pick recipients. onCreateView builds the toolbar and form. onViewCreated then
 * wires the listeners and asks the presenter for invitees, which arrive through showInviteeIds.
 * Choosing an ID, by the dropdown or the first-invitee default, runs onIdSelected, which looks up
 * the name and rewrites the message. The sendSmsChecked flag is read once from the activity intent
 * and decides each branch between the SMS/share path and the contact path.
 */
package ir.mimelin.android.ui.income.tabs.invitees.view

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.app.AlertDialog

import app.ui.layout.ToolbarView
import app.ui.layout.ToolbarBuilder

import ir.mimelin.android.R
import ir.mimelin.android.widget.DialogFragmentInvitation
import ir.mimelin.android.widget.FragmentSendInvitation

import javax.inject.Inject

import model.InviteeList.Invitee

import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

import app.invitees.presenter.InviteeListMvpPresenter

import app.util.hide
import app.util.logDebug

class SendInvitationFragment : PermissionBaseFragment(), SendInvitationView {

    /**
     * Mode switch set in onViewCreated: true means share or SMS the text from here, false means go
     * through contact selection.
     */
    private var sendSmsChecked: Boolean = false
    lateinit var appBarUi: ToolbarView
    private lateinit var dialog: AlertDialog
    private lateinit var dialogLayout: DialogFragmentInvitation
    private lateinit var layout: FragmentSendInvitation
    @Inject()
    lateinit var mPresenter: InviteeListMvpPresenter<SendInvitationView>
    /**
     * Cached by onIdSelected; userName keeps its previous value when no invitee matches the chosen
     * ID.
     */
    private var currentId = ""
    private var userName = ""
    private var idList = arrayListOf<Invitee>()
    /**
     * ID passed to ContactActivity; it stays empty until the presenter returns invitees or the
     * user picks one.
     */
    var selectedId: String = ""

    private fun setToolbarTitle(titleRes: Int) {
        appBarUi.setToolbarTitle(getString(titleRes))
    }

    /**
     * Uses layout and appBarUi, so onCreateView must have run first.
     */
    override fun onViewCreated(view: View) {
        dialogLayout = DialogFragmentInvitation(requireContext())
        val builder = AlertDialog.Builder(requireContext())
        builder.setView(dialogLayout)
        dialog = builder.create()
        // Defaults to true when the extra is missing or not a strict boolean
        sendSmsChecked = requireActivity().intent?.getStringExtra("sendSmsChecked")?.toBooleanStrictOrNull() ?: true
        // userName is still empty at this point, so the message is filled in again once an ID is
        // chosen.
        layout.edtInvitation.setText(getString(if (sendSmsChecked) R.string.invitationSendsms else R.string.invitationNotSendsms, userName))
        // The view is attached before loadInvitees so that the result can reach showInviteeIds.
        mPresenter.attachView(this@SendInvitationFragment)
        addPresenter(mPresenter)
        showLoading()
        mPresenter.loadInvitees()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        layout.edtChooseId.onItemClickListener = AdapterView.OnItemClickListener { parent, _, position, _ ->
            selectedId = parent.getItemAtPosition(position).toString()
            layout.updateAcceptState(selectedId.isNotEmpty())
            onIdSelected(selectedId)
        }
        // Both modes call showCardSelection first; SMS mode then opens the share chooser, and
        // contact mode goes through the permission check.
        layout.btnAccept.setOnClickListener {
            showCardSelection()
            if (sendSmsChecked)
                shareInvitation()
            else
                requestContactsPermission()
        }
        dialogLayout.sendInvitationLayout.setOnClickListener {
            if (sendSmsChecked) {
                sendSmsInvitation()
                dialog.dismiss()
            } else {
                shareInvitation()
            }
        }
        dialogLayout.inviteFriendsLayout.setOnClickListener {
            dialog.dismiss()
            requestContactsPermission()
        }
        // SMS mode hides the checkbox, but openContactActivity still reads its state if the
        // dialog's invite-friends option is used.
        if (sendSmsChecked) {
            setToolbarTitle(R.string.invitationFriends)
            layout.cbSendSms.hide()
        } else
            setToolbarTitle(R.string.contactSelection)
    }

    override fun showInviteeIds(ids: ArrayList<Invitee>) {
        idList = ids
        // Invitees without an ID are left out of the dropdown: IDs a, null, b show as a, b, while
        // idList keeps all three.
        val inviteeId = ids.mapNotNull {
            it.id
        }
        val adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, inviteeId)
        layout.edtChooseId.setAdapter(adapter)
        layout.edtChooseId.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) layout.edtChooseId.showDropDown() else layout.edtChooseId.dismissDropDown()
        }
        layout.edtChooseId.setOnClickListener { layout.edtChooseId.showDropDown() }
        // Preselects the first invitee's ID; if that ID is null, nothing is preselected but Accept
        // is still enabled.
        if (ids.isNotEmpty()) {
            ids.first().id?.let {
                selectedId = it
                layout.edtChooseId.hint = it
                onIdSelected(it)
            }
            layout.updateAcceptState(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        layout = FragmentSendInvitation(requireContext())
        appBarUi = ToolbarBuilder.createToolbar(
                context = requireContext(),
                titleRes = R.string.invitation,
                onClick = { (requireActivity() as InviteActivity).finish() }
        )
        val view = container?.context?.verticalLayout {
            addView(appBarUi.root, ViewGroup.LayoutParams(matchParent, wrapContent))
            addView(layout, ViewGroup.LayoutParams(matchParent, wrapContent))
        }
        // Without a container, the toolbar is not attached and only the form is returned.
        return view ?: layout
    }

    override fun onDetach() {
        super.onDetach()
        mPresenter.detach()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // 200 is the request code used by requestContactsPermission; only a grant of the first
        // permission opens contacts, and a denial does nothing.
        if (requestCode == 200 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openContactActivity()
            logDebug("contactActivity id: $selectedId")
        }
    }

    private fun requestContactsPermission() {
        if (hasPermission(Manifest.permission.READ_CONTACTS)) {
            openContactActivity()
        } else {
            askPermissions(arrayOf(Manifest.permission.READ_CONTACTS), 200)
        }
    }


    /**
     * Linear scan over idList; if several invitees share the ID, the last one's name wins.
     */
    private fun onIdSelected(id: String) {
        currentId = id
        if (idList.isNotEmpty())
            idList.forEachIndexed { _, item ->
                if (currentId == item.id)
                    userName = item.name.toString()
            }
        layout.edtInvitation.setText(getString(if (sendSmsChecked) R.string.invitationSendsms else R.string.invitationNotSendsms, userName))

    }

    /**
     * Finishes the hosting activity right after starting ContactActivity.
     */
    private fun openContactActivity() {
        val intent = Intent(activity, ContactActivity::class.java)
        intent.putExtra("ID", selectedId)
        intent.putExtra("SMS_CHECKED", layout.cbSendSms.isChecked)
        intent.putExtra("SMS_BODY", layout.edtInvitation.text.toString())
        startActivity(intent)
        requireActivity().finish()
    }

    private fun shareInvitation() {
        // The chooser lists apps that accept plain text, with the edited message as the body.
        val sendIntent: Intent = Intent(Intent.ACTION_SEND).apply {
            layout.edtInvitation.text
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, layout.edtInvitation.text.toString())
        }
        startActivity(Intent.createChooser(sendIntent, "ارسال دعوتنامه"))
    }

    private fun sendSmsInvitation() {
        val intent = Intent(Intent.ACTION_VIEW)
        // An sms: URI with no number opens messaging with the body prefilled and no recipient.
        intent.data = Uri.parse("sms:")
        intent.putExtra("sms_body", layout.edtInvitation.text.toString())
        startActivity(intent)
    }

    companion object

}
