/*
 * Walks a fresh, signed-out launch. LandingActivity is started, and follow picks the activity it
 * opens next, which must be OnBoardingActivity; by then the server must have received a POST to
 * handshake. Two clicks on Next and one on Start move through the slides, after which the next
 * activity must be AuthActivity. AppRun.show screenshots each stage.
 */
package ir.mimelin.android

import ir.mimelin.android.ui.auth.self.view.AuthActivity
import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.onboarding.OnBoardingActivity
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The start: the launcher's splash, then (logged out) the onboarding slides, then the auth screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    companion object {
        /**
         * Reading AppRun.server forces its initialisation once for the class.
         */
        @BeforeClass @JvmStatic
        fun backend() { AppRun.server }
    }

    @Test
    fun aNewUserGoesFromTheSplashThroughOnboardingToAuth() {
        val landing = AppRun.start(LandingActivity::class.java)
        AppRun.show(landing, "1-landing")
        val next = AppRun.follow(landing)
        AppRun.show(next, "2-onboarding")
        assertTrue(next is OnBoardingActivity)
        assertTrue(AppRun.server.wasRequested("POST", "handshake"))
        // Each Next moves on one slide, and two of them reach the last slide, where Start is
        // clicked.
        AppRun.click(next, "Next")
        AppRun.click(next, "Next")
        AppRun.show(next, "3-onboarding-last")
        AppRun.click(next, "Start")
        assertTrue(AppRun.follow(next) is AuthActivity)
    }
}
