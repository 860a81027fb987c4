/*
 * Lets the user either change an existing password or set a first one, with the mode taken from
 * the HAS_PASS extra (true when it is missing). In change mode the submit button checks the
 * current, new and repeated password and then calls changePassword. In set mode the first submit
 * asks for a code for phoneNumber. Once the presenter calls showVerifyCode, submitting or
 * completing a 5-character code calls setPassword. finishAfterDelay returns RESULT_OK and closes
 * the screen.
 */
package ir.mimelin.android.ui.profile.tabs.others.changepass.view

import app.phone.ChangePasswordView
import zf.SetPasswordMvpPresenter

import android.app.Activity
import android.os.Bundle
import android.transition.TransitionManager

import dagger.hilt.android.AndroidEntryPoint

import app.util.hide
import app.util.primaryColor
import app.util.show

import ir.mimelin.android.R
import ir.mimelin.android.ui.auth.password.set.SetPasswordRequest
import ir.mimelin.android.widget.CustomToolbar

import javax.inject.Inject

import kotlinx.android.synthetic.main.app_activity_change_password.*

@AndroidEntryPoint
class ChangePasswordActivity : Hilt_ChangePasswordActivity(), ChangePasswordView {

    // Attached in onCreate and detached in onDestroy.
    @Inject lateinit var mPresenter: SetPasswordMvpPresenter<ChangePasswordView>
    // False selects the code-based set-password flow in place of changing the password.
    private var passwordSet = true
    // Turned on by showVerifyCode, which changes what the next submit does in set mode.
    private var codeSent = false
    private var phoneNumber = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.app_activity_change_password)

        mPresenter.attachView(this)
        mPresenter.showUserInfo()
        // Read before setupToolbar, because the title, the submit label and whether the
        // old-password row is shown all depend on it.
        passwordSet = if (intent == null || !intent.hasExtra(HAS_PASS)) {
            true
        } else {
            intent.getBooleanExtra(HAS_PASS, true)
        }
        setupToolbar()
    }

    override fun finishAfterDelay() {
        root.postDelayed({
            // Returns the launching intent unchanged along with RESULT_OK, 500 ms after the call.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }, 500L)
    }

    override fun showVerifyCode() {
        codeSent = true
        TransitionManager.beginDelayedTransition(root)
        llVerify.show()
        etCode.requestFocus()
        // Finishing the code field submits on its own when it holds 5 characters, building the
        // same request the submit button does.
        etCode.setOnCompleteListener {
            if (etCode.text.length == 5) {
                mPresenter.setPassword(
                    SetPasswordRequest(
                        phoneNumber,
                        etCode.text,
                        etNewPass.text.toString()
                    )
                )
            }
        }
        btnSubmit.text = getString(R.string.verify)
    }

    private fun setupToolbar() {
        mToolbar.setIcon(R.drawable.ic_arrow_forward_white_24dp)
        mToolbar.setTitle(getString(if (passwordSet) R.string.change_pass else R.string.set_password))
        mToolbar.setBackgroundColor(primaryColor)
        mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {
            override fun onActionIconClicked() {
                finish()
            }
        })
        // Set mode has no current password, so its row is hidden and the button first reads Next.
        if (!passwordSet) {
            btnSubmit.text = getString(R.string.next)
            llOldPass.hide()
        }
        // Checks run in a fixed order: current password (change mode only), new, repeat, then that
        // the two match. The first failure puts an error on its field and stops.
        btnSubmit.setOnClickListener {
            if (passwordSet) {
                if (etCurrentPass.text.toString() == "") {
                    etCurrentPass.error = getString(R.string.this_feild_required)
                    return@setOnClickListener
                }
            }
            if (etNewPass.text.toString() == "") {
                etNewPass.error = getString(R.string.this_feild_required)
                return@setOnClickListener
            }

            if (etNewPassRepeat.text.toString() == "") {
                etNewPassRepeat.error = getString(R.string.this_feild_required)
                return@setOnClickListener
            }

            if (etNewPass.text.toString() != etNewPassRepeat.text.toString()) {
                etNewPassRepeat.error = getString(R.string.passwords_not_match)
                return@setOnClickListener
            }

            showCardSelection()
            if (passwordSet) {
                mPresenter.changePassword(etCurrentPass.text.toString(), etNewPass.text.toString())
            } else {
                // Before a code is sent, submit only requests one; after that, it needs a
                // 5-character code.
                if (!codeSent) {
                    mPresenter.requestPasswordCode(phoneNumber)
                } else {
                    if (etCode.text.length != 5) {
                        showToastRes(R.string.please_enter_code)
                        return@setOnClickListener
                    }

                    mPresenter.setPassword(
                        SetPasswordRequest(
                            phoneNumber,
                            etCode.text,
                            etNewPass.text.toString()
                        )
                    )
                }
            }
        }
    }

    companion object {
        const val HAS_PASS = "HAS_PASS"
    }

    // Stored for requestPasswordCode and SetPasswordRequest; it is empty until this is called.
    override fun setPhoneNumber(phoneNumber: String) {
        this.phoneNumber = phoneNumber
    }


    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }
}
