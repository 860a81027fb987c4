/*
 * Shows and submits the user's referral identifier code. onCreate attaches the view, and
 * setupViews resets the presenter and wires up the toolbar and listeners. The presenter answers
 * through ProfileView: showUser either opens the field for entry or fills and locks it, and
 * showMarkups stores the markup list. Tapping the field scrolls the page to the bottom, the button
 * submits the entered code, and the more-detail link opens a bottom sheet of the stored markups.
 */
package ir.mimelin.android.ui.profile.tabs.others.identifier_code.view

import account.UserProfile
import android.os.Bundle
import android.view.View
import dagger.hilt.android.AndroidEntryPoint
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import kotlinx.android.synthetic.main.activity_identifier_code.*
import markup.MarkupResponse
import ui.profile.ProfileView
import referral.IdentifierCodeMvpPresenter
import refer.IdentifierCodeRequest
import app.util.getPrimaryColor
import app.util.toEnglishDigits
import javax.inject.Inject

@AndroidEntryPoint
class IdentifierCodeActivity : BaseActivity(), ProfileView {
    @Inject
    lateinit var presenter: IdentifierCodeMvpPresenter<ProfileView>

    /**
     * This list belongs to the activity. showMarkups replaces its contents, and showMarkupSheet
     * reads them.
     */
    private val markups = ArrayList<MarkupResponse.Markup>()
    var identifierCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_identifier_code)
        presenter.attachView(this)
        setupViews()
    }

    companion object {
        @JvmStatic
        fun onVerifyFieldClicked(self: IdentifierCodeActivity, view: View) {
            // The scroll is posted to run 200 ms later rather than right away, and it scrolls sv
            // down to its bottom with FOCUS_DOWN.
            self.sv.postDelayed({ scrollToVerifyField(self) }, 200)
        }

        @JvmStatic
        fun scrollToVerifyField(self: IdentifierCodeActivity) {
            self.sv.fullScroll(View.FOCUS_DOWN)
        }

        @JvmStatic
        fun onVerifyClicked(self: IdentifierCodeActivity, view: View) {
            // Loading is shown before the request is built and submitted.
            self.showLoading()
            val request = IdentifierCodeRequest()
            // The field's text goes through toEnglishDigits before it becomes the request code.
            request.code = self.edtVerify.text.toEnglishDigits()
            self.presenter.submitReferral(request)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun showUser(user: UserProfile?) {
        // A missing user, or a user whose code is null or empty, gets an editable field with the
        // referral info hint and an enabled button.
        if (user == null || user.identifierCode.isNullOrEmpty()) {
            edtVerify.clearError()
            edtVerify.setBottomInfo(getString(R.string.referral_info), R.color.color_secondary_text)
            btn.isEnabled = true
        } else {
            // A code is already registered, so the field is locked.
            edtVerify.setText(user.identifierCode ?: "")
            edtVerify.markValid()
            btn.isEnabled = false
        }
    }

    override fun showMarkups(markups: ArrayList<MarkupResponse.Markup>?) {
        // Clearing first means each call replaces the stored list, and a null argument leaves it
        // empty.
        this.markups.clear()
        this.markups.addAll(markups.orEmpty())
    }

    fun showMarkupSheet() {
        // With no stored markups, no sheet is shown.
        if (markups.isEmpty()) return
        MarkupBottomSheet(this).setTitle(getString(R.string.label_identifier_code)).setMarkups(markups).show()
    }

    fun setupViews() {
        // reset loads the user and markups here, after onCreate has attached the view.
        presenter.reset()
        mToolbar.apply {
            setIcon(R.drawable.ic_discount)
            setTitle(this@IdentifierCodeActivity.getString(R.string.label_identifier_code))
            setBackgroundColor(getPrimaryColor())
        }
        edtVerify.setOnClickListener { onVerifyFieldClicked(this, it) }
        more_detail.setOnClickListener { showMarkupSheet() }
        btn.setOnClickListener {
            onVerifyClicked(this, it)
        }

    }

    override fun onDestroy() {
        // The view is detached before super.onDestroy.
        presenter.detachView()
        super.onDestroy()
    }

}
