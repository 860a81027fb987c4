/*
 * Runs a verification-code screen: the user types a code that is checked by the injected
 * presenter, while a countdown timer controls when an SMS resend may be asked for. The presenter
 * is attached once the view exists and detached with it, and it drives the screen back through
 * showTimer, hideTimer, dismiss and showInfo. The first expiry of the timer reveals the resend
 * button. dismiss shows a "sent again" notice and restarts the timer three seconds later. The
 * second expiry hides the timer area for good, and showInfo moves on to the next screen.
 */
package ir.mimelin.android.ui.profile.sections.identityVerification.verifyIdentityInfo.view

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.transition.Slide
import androidx.transition.TransitionManager

import dagger.hilt.android.AndroidEntryPoint

import preregister.BaseMvpFragment
import app.ui.info.VerifyIdentityInfoFragmentDirections
import identityinfo.VerifyIdentityInfoFragmentInfoView
import app.ui.info.VerifyIdentityInfoNavArgs
import app.auth.code.VerificationCodePresenter
import app.util.Logger

import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_verify_identity_info.*

@AndroidEntryPoint
class VerifyIdentityInfoFragment : BaseMvpFragment(), VerifyIdentityInfoFragmentInfoView {
    @Inject
    lateinit var mPresenter: VerificationCodePresenter<VerifyIdentityInfoFragmentInfoView>
    // Set in onDestroy and checked on every tick, so that a timer outliving the fragment cancels
    // itself.
    private var destroyed = false
    private var finished = false
    // Becomes true at the first expiry, so the next expiry hides the timer instead of offering
    // another resend; nothing in this class sets it back to false.
    private var secondTime = false
    private var enabled = true
    private var countDownTimer: CountDownTimer? = null
    // Each run counts down this full 180 seconds, because showTimer builds its timer from this
    // value and not from remainingMillis.
    var timerDurationMillis = 180 * 1000L
        private set
    private var tickIntervalMillis = 1 * 1000L
    // Holds the time left at the last tick, and is reset to the full duration on the first expiry
    // and in dismiss.
    private var remainingMillis = 180 * 1000L
    private val navArgs by navArgs<VerifyIdentityInfoNavArgs>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(
        R.layout.fragment_verify_identity_info,
        container,
        false
    )

    override fun onDestroy() {
        destroyed = true
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Detaching here, paired with attaching in onViewCreated, limits presenter callbacks to
        // the lifetime of the view.
        mPresenter.detachView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun hideTimer() {
        TransitionManager.beginDelayedTransition(llTimerContainer, Slide(Gravity.BOTTOM))
        btnResendSMS.visibility = View.GONE
        tvTimer.visibility = View.GONE
    }

    private fun setClickListeners() {
        btnSubmit.setOnClickListener {
            if (!enabled) {
                return@setOnClickListener
            }
            // Only a code of exactly 5 characters is sent; any other length shows a dialog and
            // makes no request.
            if (etCode.text.length != 5) {
                showDialogRes(R.string.enter_verification_code)
                return@setOnClickListener
            }
            mPresenter.verifyCode(etCode.text)
        }
        btnResendSMS.setOnClickListener {
            mPresenter.resendCode()
        }
    }

    override fun initViews(view: View) {
        // Uses the phone number from the navigation argument when the response carries one, and
        // the generic explanation otherwise.
        navArgs.response.data?.verificationDetails?.phoneNumber?.let { phoneNumber ->
            tvExplains.setMainText(getString(R.string.verify_explain, phoneNumber))
        } ?: run {
            tvExplains.setMainText(getString(R.string.verify_simple_explain))
        }
        if (!enabled) {
            btnSubmit.text = getString(R.string.close)
        }
        setClickListeners()
        // Starts the countdown first and then resets the presenter.
        showTimer()
        mPresenter.reset()
    }

    override fun showTimer() {
        TransitionManager.beginDelayedTransition(llTimerContainer, Slide(Gravity.BOTTOM))
        tvTimer.visibility = View.VISIBLE
        tvSMSSentAgain.visibility = View.GONE
        btnResendSMS.visibility = View.GONE
        // The timer is created on a later pass of the message loop, and any earlier timer is
        // cancelled so repeated calls never leave two running.
        Handler().post {
            countDownTimer?.cancel()
            countDownTimer = object : CountDownTimer(timerDurationMillis, tickIntervalMillis) {
                override fun onTick(millisUntilFinished: Long) {
                    if (destroyed) {
                        cancel()
                        return
                    }

                    // The synthetic view reference can be null once the view is gone, even if the
                    // fragment is not yet destroyed.
                    if (tvTimer == null) {
                        return
                    }

                    // Example: 125000 ms gives 125 s, which is minutes 2 and seconds 5, shown
                    // zero-padded as "02" and "05".
                    val seconds =
                        (millisUntilFinished / 1000).toInt() % 60
                    val minutes =
                        (millisUntilFinished / 1000).toInt() / 60
                    tvTimer.text =
                        getString(R.string.timer, "${if (minutes < 10) "0$minutes" else minutes}", "${if (seconds < 10) "0$seconds" else seconds}")
                    remainingMillis = millisUntilFinished
                }

                override fun onFinish() {
                    if (view == null) {
                        return
                    }
                    Logger.logDebug("BaseFragment, onFinish. isSecondTime=${secondTime}, isFinish=${finished}")
                    // The first expiry offers a resend, the second one hides the timer for good
                    if (secondTime) {
                        finished = true
                        hideTimer()
                    } else {
                        secondTime = true
                        remainingMillis = timerDurationMillis
                        TransitionManager.beginDelayedTransition(llTimerContainer, Slide(Gravity.BOTTOM))
                        btnResendSMS.visibility = View.VISIBLE
                        tvTimer.visibility = View.GONE
                        tvSMSSentAgain.visibility = View.GONE
                    }
                }
            }.start()
        }
    }

    // Wraps the string in a response built with true and null, using an empty string when info is
    // null, and navigates to the next screen with it.
    override fun showInfo(info: String?) {
        findNavController().navigate(
            VerifyIdentityInfoFragmentDirections.actionVerifyIdentityInfo(
                IdentityVerificationResponse(
                    true,
                    null,
                    info ?: ""
                )
            )
        )
    }

    // Shows the "sent again" notice and hides the resend button; when enabled, the timer restarts
    // after 3000 ms.
    override fun dismiss() {
        TransitionManager.beginDelayedTransition(llTimerContainer, Slide(Gravity.BOTTOM))
        tvSMSSentAgain.visibility = View.VISIBLE
        btnResendSMS.visibility = View.GONE
        remainingMillis = timerDurationMillis
        if (enabled) {
            Handler().postDelayed(
                {
                    // The view may already be destroyed when the delay elapses
                    if (view == null) {
                        return@postDelayed
                    }
                    TransitionManager.beginDelayedTransition(llTimerContainer, Slide(Gravity.BOTTOM))
                    tvSMSSentAgain.visibility = View.GONE
                    showTimer()
                },
                3000L
            )
        }
    }
}
