package ir.mimelin.android

import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.onboarding.OnBoardingActivity
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The start: the launcher's splash, then (logged out) the onboarding screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { AppRun.server }
    }

    @Test
    fun aNewUserGoesFromTheSplashToOnboarding() {
        val landing = AppRun.start(LandingActivity::class.java)
        AppRun.show(landing, "1-landing")
        val next = AppRun.follow(landing)
        AppRun.show(next, "2-onboarding")
        assertTrue(next is OnBoardingActivity)
    }
}
