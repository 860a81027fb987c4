/*
 * Drives the app's sign-in flow under Robolectric against the in-process server that AppRun.server
 * holds. Each test starts at LandingActivity, passes onboarding and reaches AuthActivity, where
 * the navigation destination tells which auth step is on screen. authWithPhone does that opening
 * walk and submits a phone number. waitFor polls until a given step appears, typeCode fills the
 * one-time code box by box, and mainStarted polls for the launch of MainActivity, where every
 * successful path ends. Each test uses its own phone number, because the number's state on the
 * shared server (new, or logged out with a password) decides which step follows the phone screen.
 */
package ir.mimelin.android

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import ir.mimelin.android.ui.auth.self.view.AuthActivity
import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.onboarding.OnBoardingActivity
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.VerifyCodeEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import request.LoginRequest
import java.time.Duration

/** Sign up with a phone number and a one-time code; log in with a password and reset it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AuthTest {
    /**
     * Reading AppRun.server before the first test makes the server exist before any screen sends a
     * request.
     */
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { AppRun.server }
    }

    /**
     * The cast assumes R.id.container holds a NavHostFragment and throws otherwise. The result is
     * null while the controller has no current destination.
     */
    private fun destination(auth: AuthActivity): Int? =
        (auth.supportFragmentManager.findFragmentById(R.id.container) as NavHostFragment).navController.currentDestination?.id

    /**
     * AppRun.idleUntil runs the app until the condition holds and returns false if it never does,
     * and assertTrue turns that into a failed test.
     */
    private fun waitFor(auth: AuthActivity, id: Int) = assertTrue(AppRun.idleUntil({ destination(auth) == id }))

    /**
     * T comes from the call site, so asking for the wrong view type fails with a
     * ClassCastException where the result is used.
     */
    private fun <T : View> view(a: Activity, id: Int): T = a.findViewById(id)

    /** Types [code] box by box into the code field, as a user does. */
    private fun typeCode(field: VerifyCodeEditText, code: String) {
        // Collects the EditText leaves depth first, in child order, so box i gets character i. A
        // code longer than the number of boxes found throws IndexOutOfBoundsException.
        fun boxes(v: View): List<EditText> = if (v is EditText) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { boxes(v.getChildAt(it)) } else emptyList()
        val boxes = boxes(field)
        code.forEachIndexed { i, c -> boxes[i].setText(c.toString()) }
        // In the sign-up test a complete code leads to MainActivity with no tap, so this pause
        // gives the field's reaction time to run.
        AppRun.idleUntil(millis = 300)
    }

    /** From onboarding's start button to the auth screen, then the phone entered and sent. */
    private fun authWithPhone(phone: String): AuthActivity {
        val onboarding = AppRun.follow(AppRun.start(LandingActivity::class.java)) as OnBoardingActivity
        // btnStart is read through reflection with access checks turned off, so renaming that
        // field breaks the test at run time rather than at compile time.
        onboarding.javaClass.getDeclaredField("btnStart").apply { isAccessible = true }.get(onboarding).let { (it as View).performClick() }
        val auth = AppRun.follow(onboarding) as AuthActivity
        // Waits for homeFragment, the step that holds edtPhone and btnContinue, before touching
        // either of them.
        waitFor(auth, R.id.homeFragment)
        view<CustomEditText>(auth, R.id.edtPhone).setText(phone)
        AppRun.show(auth, "auth-0-phone")
        view<View>(auth, R.id.btnContinue).performClick()
        return auth
    }

    /**
     * nextStartedActivity removes the intent it returns. Each poll therefore looks at the next
     * launch, and a passing check consumes the MainActivity launch.
     */
    private fun mainStarted(auth: AuthActivity): Boolean =
        AppRun.idleUntil({ shadowOf(auth).nextStartedActivity?.component?.className == MainActivity::class.java.name })

    @Test
    fun aNewPhoneNumberSignsUpWithTheCode() {
        val phone = "09120000101"
        val auth = authWithPhone(phone)
        waitFor(auth, R.id.authSignUpFragment)           // a new number: the sign-up (referrer id) screen
        AppRun.show(auth, "auth-1-refer-id")
        view<View>(auth, R.id.btnlater).performClick()
        waitFor(auth, R.id.authOtpFragment)
        AppRun.show(auth, "auth-2-code")
        // lastOtp is the code the server last issued for this number, and the !! fails the test if
        // none was sent.
        typeCode(view(auth, R.id.etCode), AppRun.server.lastOtp(phone)!!)   // the code from the SMS
        // The test ends where MainActivity starts.
        assertTrue(mainStarted(auth))
        val dataManager = Base.getInstance().dataManager
        assertTrue(dataManager.isUserRegistered())
        assertEquals(phone, dataManager.getUserPhone())
        // Besides the local registered flag, the server must have received the OTP login request.
        assertTrue(AppRun.server.wasRequested("POST", "v2/auth/otp/login"))
    }

    @Test
    fun aWrongOrEmptyCodeIsRefused() {
        val phone = "09120000102"
        val auth = authWithPhone(phone)
        waitFor(auth, R.id.authSignUpFragment)
        view<View>(auth, R.id.btnlater).performClick()
        waitFor(auth, R.id.authOtpFragment)
        // Submitting with no code typed must bring up the invalid-code toast.
        view<View>(auth, R.id.btnSubmit).performClick()
        assertEquals(auth.getString(R.string.msg_error_invalid_verification_code), ShadowToast.getTextOfLatestToast())
        // Picks a code that cannot match the issued one: if the issued code is 11111 it types
        // 22222, otherwise 11111.
        val wrong = if (AppRun.server.lastOtp(phone) == "11111") "22222" else "11111"
        typeCode(view(auth, R.id.etCode), wrong)
        // After a second the screen must still be the code step and nobody registered.
        // peekNextStartedActivity, which does not consume the launch, must find none.
        AppRun.idleUntil(millis = 1000)
        assertEquals(R.id.authOtpFragment, destination(auth))
        assertFalse(Base.getInstance().dataManager.isUserRegistered())
        assertTrue(shadowOf(auth).peekNextStartedActivity() == null)
    }

    /** A logged-out user who has the password "secret1" in the stand-in's state (set through the app's own calls). */
    private fun loggedOutUserWithPassword(phone: String) = run {
        // signIn registers the number. changePassword with an empty old password then gives the
        // account "secret1" through the app's own data layer, and await blocks until the reply
        // arrives.
        AppRun.signIn(phone)
        val dataManager = Base.getInstance().dataManager
        assertTrue(dataManager.changePassword("", "secret1").await().isSuccess())
        // Logged out but known to the server with a password, the number goes to
        // authPasswordFragment after the phone step.
        dataManager.setUserAsLoggedOut()
        dataManager
    }

    @Test
    fun aUserLogsInWithThePasswordAndResetsIt() {
        val phone = "09120000103"
        val dataManager = loggedOutUserWithPassword(phone)

        var auth = authWithPhone(phone)
        waitFor(auth, R.id.authPasswordFragment)
        view<CustomEditText>(auth, R.id.edtPassword).setText("secret1")
        view<View>(auth, R.id.btnSubmit).performClick()
        assertTrue(mainStarted(auth))

        // Forgot the password: a reset code by SMS, then a new password.
        dataManager.setUserAsLoggedOut()
        auth = authWithPhone(phone)
        waitFor(auth, R.id.authPasswordFragment)
        view<View>(auth, R.id.btnForgotPassword).performClick()
        waitFor(auth, R.id.authLoginFragment)
        AppRun.show(auth, "auth-3-reset")
        // For a reset the code comes from lastSms rather than lastOtp, and it goes into the reset
        // screen's own etCode field.
        typeCode(view(auth, R.id.etCode), AppRun.server.lastSms(phone)!!)
        view<CustomEditText>(auth, R.id.etPassword).setText("secret2")
        view<View>(auth, R.id.btnSubmit).performClick()
        assertTrue(mainStarted(auth))
        assertTrue(dataManager.isUserRegistered())
        // The stand-in now takes the new password and refuses the old one.
        assertTrue(dataManager.login(LoginRequest(mobile_phone = phone, password_ = "secret2").toMap()).await().token != null)
        assertTrue(runCatching { dataManager.login(LoginRequest(mobile_phone = phone, password_ = "secret1").toMap()).await() }.isFailure)
    }

    @Test
    fun theNewPasswordCanBeTypedBeforeTheResetCode() {
        val phone = "09120000105"
        loggedOutUserWithPassword(phone)
        val auth = authWithPhone(phone)
        waitFor(auth, R.id.authPasswordFragment)
        view<View>(auth, R.id.btnForgotPassword).performClick()
        waitFor(auth, R.id.authLoginFragment)
        view<CustomEditText>(auth, R.id.etPassword).setText("secret2")
        // The password goes in before the code here, the reverse of the previous test's order.
        typeCode(view(auth, R.id.etCode), AppRun.server.lastSms(phone)!!)
        // both fields are filled, so the button takes the tap
        assertTrue(view<View>(auth, R.id.btnSubmit).isEnabled)
        view<View>(auth, R.id.btnSubmit).performClick()
        assertTrue(mainStarted(auth))
    }

    @Test
    fun afterTheCountdownTheCodeCanBeSentAgain() {
        val phone = "09120000104"
        val auth = authWithPhone(phone)
        waitFor(auth, R.id.authSignUpFragment)
        view<View>(auth, R.id.btnlater).performClick()
        waitFor(auth, R.id.authOtpFragment)
        val resend = view<View>(auth, R.id.btnResendSMS)
        assertEquals(View.GONE, resend.visibility)
        // Advances the main looper's clock by three minutes and runs every task scheduled in that
        // span, including the countdown's end, which shows btnResendSMS.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3))   // the code screen's 3-minute countdown
        assertEquals(View.VISIBLE, resend.visibility)
        // Counting the earlier OTP requests lets the check below demand exactly one new request
        // for the tap.
        val asked = AppRun.server.requestLog.count { it == "POST v2/auth/otp" }
        resend.performClick()
        assertTrue(AppRun.idleUntil({ view<View>(auth, R.id.tvSMSSentAgain).visibility == View.VISIBLE }))
        assertEquals(asked + 1, AppRun.server.requestLog.count { it == "POST v2/auth/otp" })
        // After the resend, lastOtp returns the newer code, and that is the one typed.
        typeCode(view(auth, R.id.etCode), AppRun.server.lastOtp(phone)!!)   // the new code from the SMS
        assertTrue(mainStarted(auth))
    }
}
