/*
 * Drives the screen where the user types the SMS verification code for the phone number passed in
 * the navigation arguments. The code is checked on screen and then passed to an injected
 * presenter, which reports back through onLoginSuccess and onCodeResent. A countdown runs in two
 * phases: when the first ends, a resend button appears; when the second ends, an option to send an
 * SMS is shown instead. The timer callbacks share the phase flags and isDestroyed with the
 * lifecycle methods. The presenter is attached in onViewCreated and detached in onDestroyView.
 */
package ir.mimelin.android.ui.auth.verify.view

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import kotlinx.android.synthetic.main.fragment_verify.*
import messaging.sendSms
import app.auth.phone.PhoneVerificationPresenter
import screen.BaseFragment
import app.ui.base.ContentView
import javax.inject.Inject
import screen.VerifyArgs
import app.util.hide
import app.util.logDebug

class VerifyFragment : BaseFragment(), ContentView {

    @Inject
    lateinit var presenter: PhoneVerificationPresenter<ContentView>

    private val args: VerifyArgs by navArgs()
    private var timer: CountDownTimer? = null

    /**
     * When false, initView resets the submit label. When true, onCodeResent restarts the
     * countdown.
     */
    private var firstTime = true
    /**
     * Marks the countdown phase. False during the first run, set true when the first run finishes.
     */
    private var isSecondTime = false
    /**
     * Set once the second countdown phase ends. It is only read by the debug log in onFinish.
     */
    private var isFinished = false
    /**
     * Set in onDestroy so that a timer still ticking after destruction cancels itself.
     */
    private var isDestroyed = false

    /**
     * Length of each countdown phase: 3 * 60 * 1000 = 180000 ms, shown as 03:00.
     */
    var totalTimeMillis = 3 * 60 * 1000L
    private var tickIntervalMillis = 1000L
    /**
     * Holds the last tick's remaining time and is reset to the full length when a phase ends or a
     * code is resent.
     */
    private var remainingMillis = totalTimeMillis

    /**
     * Sets up listeners, starts the first countdown phase, resets the presenter, fills in the
     * explanation text with the phone number and builds the back button.
     */
    override fun initView(view: View) {
        if (!firstTime) {
            btnSubmit.text = getString(R.string.btn_label_submit)
        }

        setListeners()
        startCountdown()
        presenter.reset()

        tvExplains.setMainText(getString(R.string.verification_code_explain, args.phoneNumber))

        etCode.setOnClickListener { onCodeClick(it) }

        tvChangePhone.setOnClickListener { onChangePhoneClick(it) }

        flIconBack.apply {

            // Icon-only back button built in code, with a white background, no insets and an arrow
            // icon, that pops the back stack when clicked.
            MaterialButton(context, null, R.style.Widget_MaterialComponents_Button_UnelevatedButton).apply {
                setCornerRadiusResource(R.dimen.rounded_corner_sm)
                backgroundTintList = ContextCompat.getColorStateList(context, R.color.white)
                setRippleColorResource(R.color.light_gray)
                insetTop = 0
                insetBottom = 0
                insetTop = 0
                insetBottom = 0
                iconPadding = 0
                iconGravity = MaterialButton.ICON_GRAVITY_TEXT_END
                text = ""
                setIconResource(R.drawable.ic_arrow_back)
                setIconTintResource(R.color.colorPrimary)
                setOnClickListener { onBackClick(it) }
            }.also {

                // The button is 32 dp square, converted to pixels. For example, at density 2.0 it
                // is 64 by 64 px, placed at the end of the container and centred vertically.
                flIconBack.addView(it, FrameLayout.LayoutParams(
                    (32 * context.resources.displayMetrics.density).toInt(),
                    (32 * context.resources.displayMetrics.density).toInt()
                ).also { lp ->
                    lp.gravity = -1
                    lp.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                })
            }
        }
    }

    private fun onBackClick(view: View) {
        findNavController().popBackStack()
    }

    private fun onChangePhoneClick(view: View) {
        // Returns to the login destination without popping it (inclusive false) and saves the
        // state of the popped entries (saveState true).
        findNavController().popBackStack(R.id.login, false, true)
    }

    private fun onCodeClick(view: View) {
        hide(imgPhone)
    }

    /**
     * Only asks for a new code here. The timer UI changes later, when the presenter calls
     * onCodeResent.
     */
    private fun onResendClick(view: View) {
        btnSubmit.isEnabled = true
        presenter.sendVerificationCode(args.phoneNumber)
    }

    private fun onSubmitClick(view: View) {
        // The code must be exactly 5 characters. For example, a 4-digit entry shows a toast and
        // never reaches the presenter.
        if (etCode.text.length != 5) {
            showToastRes(R.string.msg_error_invalid_verification_code)
            return
        }

        presenter.verifyAndLogin(args.phoneNumber, etCode.text)
    }

    private fun onContactClick(view: View) {
        sendSms(this, "1000000000000", "0000")
    }

    fun setListeners() {

        // When the code field reports the entry complete, the keyboard is hidden and submit is
        // clicked programmatically, so the same length check in onSubmitClick applies.
        etCode.setOnCompleteListener {
            hideKeyboard()

            btnSubmit.isEnabled = true
            btnSubmit.requestFocus()
            btnSubmit.performClick()
        }

        btnSubmit.setOnClickListener { onSubmitClick(it) }
        btnResendSMS.setOnClickListener { onResendClick(it) }
        btnSendSMS.setOnClickListener { onContactClick(it) }
    }

    fun showSendSmsButton() {
        // Final state after the second phase: resend and timer are hidden, and the "didn't
        // receive" text and send-SMS button slide in.
        TransitionManager.beginDelayedTransition(llTimerContainer, Slide(Gravity.BOTTOM))

        btnResendSMS.visibility = View.GONE
        btnTimer.visibility = View.GONE
        tvDontReceiveSMS.visibility = View.VISIBLE
        btnSendSMS.visibility = View.VISIBLE
    }

    fun startCountdown() {
        TransitionManager.beginDelayedTransition(llTimerContainer, Slide(Gravity.BOTTOM))

        btnTimer.visibility = View.VISIBLE
        tvSMSSentAgain.visibility = View.GONE
        btnResendSMS.visibility = View.GONE
        tvDontReceiveSMS.visibility = View.GONE
        btnSendSMS.visibility = View.GONE

        // Posting defers creating the timer until after the current main-thread message, so it
        // starts after the visibility changes above are applied.
        Handler().post {
            startCountDownTimer()
        }
    }

    private fun startCountDownTimer() {

        // Each call creates a new timer and overwrites the previous reference.
        timer = object : CountDownTimer(totalTimeMillis, tickIntervalMillis) {

            override fun onTick(millisUntilFinished: Long) {

                // After onDestroy the timer cancels itself. If the view is gone, the synthetic
                // btnTimer is null and the tick is skipped.
                if (isDestroyed) {
                    cancel()
                    return
                } else if (btnTimer == null) return
                // For example, 125400 ms gives 125 s, so minutes = 2 and seconds = 5, shown as
                // "02" and "05".
                val seconds = (millisUntilFinished / 1000).toInt() % 60
                val minutes = (millisUntilFinished / 1000).toInt() / 60

                btnTimer.text = getString(
                    R.string.symbol_timer_format,
                    if (minutes < 10) "0$minutes" else minutes.toString(),
                    if (seconds < 10) "0$seconds" else seconds.toString()
                )

                remainingMillis = millisUntilFinished
            }

            override fun onFinish() {
                if (view == null) return
                logDebug("BaseFragment, onFinish. isSecondTime=$isSecondTime, isFinish=$isFinished")

                // The first finish reveals the resend button and switches to the second phase. The
                // second finish sets isFinished and shows the send-SMS option.
                if (isSecondTime) {
                    isFinished = true
                    showSendSmsButton()
                } else {

                    isSecondTime = true
                    remainingMillis = totalTimeMillis
                    TransitionManager.beginDelayedTransition(llTimerContainer, Slide(Gravity.BOTTOM))

                    btnResendSMS.visibility = View.VISIBLE
                    btnTimer.visibility = View.GONE
                    tvSMSSentAgain.visibility = View.GONE
                    tvDontReceiveSMS.visibility = View.GONE
                    btnSendSMS.visibility = View.GONE
                }
            }
        }

        timer?.start()
    }

    /**
     * Casting with as throws if the host activity is not an AuthActivity.
     */
    override fun onLoginSuccess() {
        (getBaseActivity() as AuthActivity).onLoginSuccess()
    }

    /**
     * Shows the "sent again" notice and resets the remaining time. When firstTime holds, the
     * countdown restarts after 3000 ms, but only if the view still exists.
     */
    override fun onCodeResent() {
        TransitionManager.beginDelayedTransition(llTimerContainer, Slide(Gravity.BOTTOM))
        tvSMSSentAgain.visibility = View.VISIBLE
        btnResendSMS.visibility = View.GONE
        remainingMillis = totalTimeMillis
        if (firstTime) Handler().postDelayed({
            if (view != null) restartTimer()
        }, 3000)
    }

    private fun restartTimer() {
        TransitionManager.beginDelayedTransition(llTimerContainer, Slide(Gravity.BOTTOM))
        tvSMSSentAgain.visibility = View.GONE
        startCountdown()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_verify, container, false)
    }

    override fun onDestroy() {
        // Set before super so that any later onTick cancels the timer.
        isDestroyed = true
        super.onDestroy()
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter is attached before the base fragment's onViewCreated runs.
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    companion object;
}
