package ir.mimelin.android

import android.app.Activity
import android.view.View
import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.vitrin.flight.self.PlaneTicketActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Flights from the main screen's "Trip" tile (the search form of PlaneTicketActivity). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A tall screen, as MainScreenTest's: the showcase lays out the tiles that fit.
@Config(qualifiers = "w411dp-h1400dp")
class FlightTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { AppRun.server }
    }

    private fun flightScreen(phone: String): PlaneTicketActivity {
        AppRun.signIn(phone)
        val main = AppRun.follow(AppRun.start(LandingActivity::class.java)) as MainActivity
        assertTrue(AppRun.idleUntil({ main.getString(R.string.trip) in AppRun.texts(main) }))
        tap(main, main.getString(R.string.trip))
        val flight = AppRun.follow(main) as PlaneTicketActivity
        assertTrue(AppRun.idleUntil({ flight.getString(R.string.origin) in AppRun.texts(flight) }))
        return flight
    }

    @Test
    fun aSearchWithoutARouteIsRefusedWithTheAppsMessage() {
        val flight = flightScreen("09121140001")
        // no cities chosen: refused with the form's own message, nothing asked of the server
        AppRun.click(flight, flight.getString(R.string.register))
        assertTrue(AppRun.idleUntil({ flight.getString(R.string.enter_origin) in AppRun.texts(flight) }))
        assertFalse(AppRun.server.requestLog.any { it.startsWith("GET ticket/flight/search/") })
    }

    /** Taps the shown text's nearest clickable view (itself or a parent), as a finger on the tile does. */
    private fun tap(activity: Activity, text: String) {
        val views = ArrayList<View>()
        activity.window.decorView.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
        var v: View? = views.first { it.isShown }
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        AppRun.idleUntil(millis = 300)
    }
}
