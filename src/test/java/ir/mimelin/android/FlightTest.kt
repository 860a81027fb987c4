package ir.mimelin.android

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.vitrin.flight.cities.select_city.CitiesListActivity
import ir.mimelin.android.ui.vitrin.flight.self.PlaneTicketActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Flights from the main screen's "Trip" tile: search, book and pay, my tickets, refund. */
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

    /** Taps the button of the form row titled [title] (the row's button lies over its input). */
    private fun tapRow(activity: Activity, title: String) {
        val views = ArrayList<View>()
        activity.window.decorView.findViewsWithText(views, title, View.FIND_VIEWS_WITH_TEXT)
        val row = generateSequence(views.first { it.isShown }) { it.parent as? View }
            .first { r -> views(r).any { it !== r && it.isShown && it.hasOnClickListeners() } }
        views(row).first { it !== row && it.isShown && it.hasOnClickListeners() }.performClick()
        AppRun.idleUntil(millis = 300)
    }

    /** Picks the route in the airport picker that the origin field opens, as a user types and taps. */
    private fun pickRoute(flight: Activity, from: String, to: String) {
        tapRow(flight, flight.getString(R.string.origin))
        val request = shadowOf(flight).nextStartedActivity
        val picker = AppRun.start(CitiesListActivity::class.java, request)
        for ((i, city) in listOf(from, to).withIndex()) {
            find<EditText>(picker.window.decorView).filter { it.isShown }[i].setText(city)
            fun row() = find<TextView>(picker.window.decorView)
                .firstOrNull { it !is EditText && it.isShown && it.text.toString().trim { c -> !c.isLetter() } == city }
            assertTrue(find<TextView>(picker.window.decorView).map { "${it.javaClass.simpleName}:${it.isShown}:[${it.text}]" }.toString(),
                AppRun.idleUntil({ row() != null }))
            touch(row()!!)
        }
        assertTrue(picker.isFinishing)
        shadowOf(flight).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        AppRun.idleUntil(millis = 300)
    }

    /** Submits the form; the texts of the result page once its flights are listed. */
    private fun searchFlights(flight: Activity): List<String> {
        AppRun.click(flight, flight.getString(R.string.register))
        val count = flight.getString(R.string.flights_count_ticket, "")
        assertTrue(AppRun.texts(flight).toString(), AppRun.idleUntil({
            AppRun.texts(flight).any { it.startsWith(count) && it != count + "0" }
        }))
        return AppRun.texts(flight)
    }

    @Test
    fun twoRoutesListDifferentFlightsAndASearchWithoutARouteIsRefused() {
        val flight = flightScreen("09121140001")
        // no cities chosen: refused with the app's own message, nothing asked of the server
        AppRun.click(flight, flight.getString(R.string.register))
        assertTrue(AppRun.idleUntil({ flight.getString(R.string.enter_origin) in AppRun.texts(flight) }))
        assertFalse(AppRun.server.requestLog.any { it.startsWith("GET ticket/flight/search/") })
        // Tabriz to Kish, then (back on the form) Tabriz to Mashhad: each route's own flights
        pickRoute(flight, "Tabriz", "Kish")
        val first = searchFlights(flight)
        AppRun.show(flight, "flight-results-1")
        assertTrue(AppRun.server.requestLog.any { it.startsWith("GET ticket/flight/search/oneWay/1/0/0/TBZ/KIH/") })
        flight.onBackPressed()
        AppRun.idleUntil(millis = 300)
        pickRoute(flight, "Tabriz", "Mashhad")
        val second = searchFlights(flight)
        assertTrue(AppRun.server.requestLog.any { it.startsWith("GET ticket/flight/search/oneWay/1/0/0/TBZ/MHD/") })
        assertNotEquals(first, second)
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

    /** A finger's tap on [v], given to the list that holds it (lists take taps by touch). */
    private fun touch(v: View) {
        var parent = v.parent as View
        while (parent !is RecyclerView) parent = parent.parent as View
        val loc = IntArray(2).also { v.getLocationInWindow(it) }
        val p = IntArray(2).also { parent.getLocationInWindow(it) }
        val x = (loc[0] - p[0] + v.width / 2).toFloat(); val y = (loc[1] - p[1] + v.height / 2).toFloat()
        val t = SystemClock.uptimeMillis()
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        AppRun.idleUntil(millis = 300)
    }

    private fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    private inline fun <reified T : View> find(root: View): List<T> = views(root).filterIsInstance<T>()
}
