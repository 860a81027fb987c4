package ir.mimelin.android

import ir.mimelin.android.data.model.api.transaction.Transaction
import ir.mimelin.android.ui.useful.TicketView
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.util.formatNumber
import backend.Travel
import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.useful.PurchaseDetailBottomSheet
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
import org.robolectric.shadows.ShadowDialog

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
        AppRun.tap(main, main.getString(R.string.trip))
        val flight = AppRun.follow(main) as PlaneTicketActivity
        assertTrue(AppRun.idleUntil({ flight.getString(R.string.origin) in AppRun.texts(flight) }))
        return flight
    }

    @Test
    fun aSearchWithoutARouteIsRefusedWithTheAppsMessage() {
        val flight = flightScreen("09121140001")
        // no cities chosen: refused with the form's own message, nothing asked of the server
        val asked = AppRun.server.requestLog.size
        AppRun.click(flight, flight.getString(R.string.register))
        assertTrue(AppRun.idleUntil({ flight.getString(R.string.enter_origin) in AppRun.texts(flight) }))
        assertFalse(AppRun.server.requestLog.drop(asked).any { it.startsWith("GET ticket/flight/search/") })
    }

    @Test
    fun twoRoutesFromTheTripTileShowDifferentFlights() {
        val flight = flightScreen("09121140002")
        pickCities(flight, R.string.origin, "Tehran", "Mashhad")
        AppRun.click(flight, flight.getString(R.string.register))
        val first = flightNumbers(flight, "THR", "MHD")
        AppRun.show(flight, "flight-1-results")

        // back on the form (as it was left), only the origin changes: the picker answers at once
        flight.onBackPressedDispatcher.onBackPressed()
        AppRun.idleUntil(millis = 300)
        pickCities(flight, R.string.origin, "Shiraz")
        AppRun.click(flight, flight.getString(R.string.register))
        val second = flightNumbers(flight, "SYZ", "MHD")
        assertNotEquals(first, second)
    }

    @Test
    fun aFlightForTwoPassengersIsBookedAndPaidFromTheWallet() {
        val phone = "09121140003"
        val (chosen, ticket) = bookForTwo(phone, "Isfahan", "Kish", "IFN", "KIH")
        val tx = AppRun.server.transactionsOf(phone).single { it.identifier == ticket.identifier }
        assertEquals("success", tx.status)
        assertEquals("wallet", tx.paymentMethod)
        assertTrue(chosen in tx.details["description"].toString())
    }

    @Test
    fun theBookedTicketShowsUnderMyTickets() {
        val phone = "09121140004"
        val (chosen, ticket) = bookForTwo(phone, "Tehran", "Mashhad", "THR", "MHD")
        val tx = AppRun.server.transactionsOf(phone).single { it.identifier == ticket.identifier }
        // My tickets: the refund flow's first page, opened by the main screen's banner
        val tickets = AppRun.openBanner(AppRun.mainScreen(), "flight/tickets")
        assertTrue(AppRun.idleUntil({ tx.trackingCode in AppRun.texts(tickets) }))
        val card = AppRun.texts(tickets)
        assertTrue(card.toString(), card.any { "Tehran" in it && "Mashhad" in it } && "2" in card)
        AppRun.show(tickets, "flight-my-tickets")
        // the ticket's details: flight number and both passengers
        tapListRow(tickets, tx.trackingCode!!)
        assertTrue(AppRun.idleUntil({ ShadowDialog.getLatestDialog()?.isShowing == true }))
        val detail = AppRun.allViews(ShadowDialog.getLatestDialog()!!.window!!.decorView).filterIsInstance<android.widget.TextView>().map { it.text.toString() }
        assertTrue(detail.toString(), chosen in detail && "Sara Ahmadi" in detail && "Reza Karimi" in detail)
        // the fare, grouped, in toman
        assertTrue(detail.toString(), "%,d %s".format(java.util.Locale.US, tx.amountRial / 10, tickets.getString(R.string.toman)) in detail)
    }

    @Test
    fun theTicketsDownloadRowAsksForItsLinkAndDownloadsIt() {
        val phone = "09121140005"
        val (_, ticket) = bookForTwo(phone, "Shiraz", "Tabriz", "SYZ", "TBZ")
        val (tickets, sheet) = ticketSheet(phone, ticket)
        action(sheet, R.id.ll_download).performClick()
        val asked = "GET ticket/flight/generateTicketDownloadLink/${ticket.identifier}"
        assertTrue(AppRun.idleUntil({ asked in AppRun.server.requestLog }))
        // the link goes to the system's download manager
        val downloads = shadowOf(tickets.getSystemService(android.app.DownloadManager::class.java))
        assertTrue(AppRun.idleUntil({ downloads.requestCount == 1 }))
        assertTrue(shadowOf(downloads.getRequest(0)).uri.toString().contains("ticket/flight/file/"))
    }

    @Test
    fun oneOfTwoPassengersIsRefundedWithItsPenaltyShown() {
        val phone = "09121140006"
        val (_, ticket) = bookForTwo(phone, "Mashhad", "Shiraz", "MHD", "SYZ", nextMonth = true)
        val balance = AppRun.server.balanceRial(phone)
        val refund = reasonPage(phone, ticket)
        AppRun.tap(refund, refund.getString(R.string.refund_reason_personal))
        AppRun.click(refund, refund.getString(R.string.continue_))

        // the passengers page: Sara's fare and what comes back after the stand-in's penalty
        assertTrue(AppRun.idleUntil({ "Sara Ahmadi" in AppRun.texts(refund) }))
        val shown = AppRun.texts(refund)
        AppRun.show(refund, "flight-refund-passengers")
        val row = AppRun.allViews(refund.window.decorView).first { it.parent is RecyclerView && "Sara Ahmadi" in AppRun.texts(it) }
        row.findViewById<View>(R.id.check).performClick()
        AppRun.click(refund, refund.getString(R.string.refund_accept_rules))
        AppRun.click(refund, refund.getString(R.string.continue_))

        // how it comes back: to the wallet
        assertTrue(AppRun.idleUntil({ refund.getString(R.string.refund_to_wallet) in AppRun.texts(refund) }))
        AppRun.tap(refund, refund.getString(R.string.refund_to_wallet))
        AppRun.tap(refund, refund.getString(R.string.refund_submit))
        val (sara, reza) = ticket.passengers
        assertTrue(AppRun.idleUntil({ sara.status == "refunded" }))
        assertEquals("booked", reza.status)
        assertTrue(sara.penaltyRial in 1 until sara.priceRial)
        assertTrue(shown.toString(), ((sara.priceRial - sara.penaltyRial) / 10).formatNumber in shown)
        assertTrue(AppRun.idleUntil({ AppRun.server.balanceRial(phone) == balance + sara.priceRial - sara.penaltyRial }))
    }

    @Test
    fun aRefundWithNoReasonChosenIsRefusedWithTheAppsMessage() {
        val phone = "09121140007"
        val (_, ticket) = bookForTwo(phone, "Isfahan", "Tabriz", "IFN", "TBZ")
        val refund = reasonPage(phone, ticket)
        val asked = AppRun.server.requestLog.size
        AppRun.click(refund, refund.getString(R.string.continue_))
        assertTrue(AppRun.idleUntil({ "لطفا یکی گزینه\u200c\u200cها را انتخاب کنید" in AppRun.texts(refund) }))
        assertTrue(refund.getString(R.string.refund_reason_personal) in AppRun.texts(refund))
        assertFalse(AppRun.server.requestLog.drop(asked).any { it.startsWith("POST ticket/flight/refund") })
    }

    /** The sheet's own action row [id] (its detail rows repeat the ids, without actions). */
    private fun action(sheet: View, id: Int): View = AppRun.allViews(sheet).first { it.id == id && it.hasOnClickListeners() }

    /** The refund's first page (its reason), reached from [ticket]'s sheet under my tickets. */
    private fun reasonPage(phone: String, ticket: backend.BackendServer.Ticket): Activity {
        val (tickets, sheet) = ticketSheet(phone, ticket)
        action(sheet, R.id.ll_share).performClick()
        assertTrue(AppRun.idleUntil({ tickets.getString(R.string.refund_reason_personal) in AppRun.texts(tickets) }))
        return tickets
    }

    /** My tickets (opened by the main screen's banner) and the detail sheet of [ticket]'s card. */
    private fun ticketSheet(phone: String, ticket: backend.BackendServer.Ticket): Pair<Activity, View> {
        val tx = AppRun.server.transactionsOf(phone).single { it.identifier == ticket.identifier }
        val tickets = AppRun.openBanner(AppRun.mainScreen(), "flight/tickets")
        assertTrue(AppRun.idleUntil({ tx.trackingCode in AppRun.texts(tickets) }))
        tapListRow(tickets, tx.trackingCode!!)
        assertTrue(AppRun.idleUntil({ ShadowDialog.getLatestDialog()?.isShowing == true }))
        return tickets to ShadowDialog.getLatestDialog()!!.window!!.decorView
    }

    /** Books the first flight of a route for Sara and Reza, paid from the wallet: its number and the stand-in's ticket. */
    private fun bookForTwo(phone: String, fromCity: String, toCity: String, from: String, to: String, nextMonth: Boolean = false): Pair<String, backend.BackendServer.Ticket> {
        val flight = flightScreen(phone)
        topUp(phone, 5_000_000)
        AppRun.click(flight, "+") // a second adult
        pickCities(flight, R.string.origin, fromCity, toCity)
        if (nextMonth) departNextMonth(flight)
        AppRun.click(flight, flight.getString(R.string.register))
        val chosen = flightNumbers(flight, from, to).first()
        AppRun.click(flight, flight.getString(R.string.reserveTicket))

        // the passengers' page: each row opens the passenger form
        assertTrue(AppRun.idleUntil({ flight.getString(R.string.x_passenger, 2) in AppRun.texts(page(flight)) }))
        fillPassenger(flight, 1, "Sara", "Ahmadi", "0012345679", wrongCode = "0012345678")
        fillPassenger(flight, 2, "Reza", "Karimi", "0084575948")
        AppRun.click(flight, flight.getString(R.string.passengers_information_fragment_btn_submit))

        // the invoice sheet: the wallet, then pay
        val sheet = walletOption()
        val invoice = AppRun.texts(sheet)
        assertTrue(invoice.toString(), chosen in invoice && "SARA" in invoice && "REZA" in invoice)
        // the wallet covers the fare: no "insufficient credit" on the sheet
        assertFalse(invoice.toString(), invoice.any { it.startsWith(flight.getString(R.string.insufficient)) })
        sheet.findViewById<View>(R.id.ib_action_primary).performClick()
        val ticket = AppRun.server.ticketsOf(phone).single()
        assertEquals(listOf("Sara", "Reza"), ticket.passengers.map { it.passenger["firstName"] })
        val price = ticket.passengers.sumOf { it.priceRial }
        assertTrue(AppRun.idleUntil({ AppRun.server.balanceRial(phone) == 50_000_000L - price }))
        return chosen to ticket
    }

    /** Moves the form's departure day a month on, with the form's own date picker (year, month, day wheels). */
    private fun departNextMonth(flight: PlaneTicketActivity) {
        rowButton(flight, flight.getString(R.string.departure_date)).performClick()
        assertTrue(AppRun.idleUntil({ ShadowDialog.getLatestDialog() is android.app.AlertDialog }))
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        val (year, month) = AppRun.allViews(dialog.window!!.decorView).filterIsInstance<android.widget.NumberPicker>()
        if (month.value == 12) { year.value += 1; month.value = 1 } else month.value += 1
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.idleUntil(millis = 300)
    }

    /** Wallet credit, added as a user does: a top-up invoice that the test's own gateway call pays. */
    private fun topUp(phone: String, toman: Long) {
        val invoice = Base.getInstance().dataManager.addCredit(toman.toString()).await()
        assertTrue(AppRun.server.confirmGatewayPayment(invoice.data!!.token!!))
    }

    /** The page on top (the form, the results or the passengers). */
    private fun page(flight: PlaneTicketActivity): View = flight.supportFragmentManager.fragments.last().requireView()

    /** Opens the city list from the form's [row] and picks the cities named, in order; the form gets them back. */
    private fun pickCities(flight: PlaneTicketActivity, row: Int, vararg cities: String) {
        rowButton(flight, flight.getString(row)).performClick()
        val list = AppRun.follow(flight)
        for (city in cities) {
            assertTrue(AppRun.idleUntil({ city in AppRun.texts(list) }))
            tapListRow(list, city)
        }
        assertTrue(AppRun.idleUntil({ list.isFinishing }))
        shadowOf(flight).receiveResult(list.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        AppRun.idleUntil(millis = 300)
    }

    /** The flight numbers a search shows, once they are in; all of them the stand-in's flights of the route that day. */
    private fun flightNumbers(flight: PlaneTicketActivity, from: String, to: String): List<String> {
        val number = Regex("[A-Z0-9]{2}\\d{3}")
        assertTrue(AppRun.texts(page(flight)).toString(), AppRun.idleUntil({ AppRun.texts(page(flight)).any { number.matches(it) } }))
        val shown = AppRun.texts(page(flight)).filter { number.matches(it) }
        val day = AppRun.server.requestLog.last { it.startsWith("GET ticket/flight/search/oneWay/") }.split('/')[9]
        val schedule = Travel.scheduleFor(Travel.airport(from)!!, Travel.airport(to)!!, day).map { it.number }
        assertTrue("$shown of $schedule", schedule.containsAll(shown))
        return shown
    }

    /**
     * Opens the [n]th passenger's form, fills it and brings it back to the passengers' page; a [wrongCode]
     * (a national code whose check digit is wrong) is tried first and refused by the form.
     */
    private fun fillPassenger(flight: PlaneTicketActivity, n: Int, first: String, last: String, nationalCode: String, wrongCode: String? = null) {
        AppRun.tap(flight, flight.getString(R.string.x_passenger, n))
        val form = AppRun.follow(flight)
        type(form, R.string.passenger_first_name, first)
        type(form, R.string.passenger_last_name, last)
        if (wrongCode != null) {
            type(form, R.string.nationalIdHint, wrongCode)
            AppRun.click(form, form.getString(R.string.confirm))
            assertFalse(form.isFinishing)
            assertEquals(form.getString(R.string.invalid_national_code), field(form, R.string.nationalIdHint).error?.toString())
        }
        type(form, R.string.nationalIdHint, nationalCode)
        AppRun.click(form, form.getString(R.string.confirm))
        assertTrue(form.isFinishing)
        shadowOf(flight).receiveResult(form.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        assertTrue(AppRun.idleUntil({ "$first " in AppRun.texts(page(flight)).joinToString(" ") + " " }))
    }

    private fun field(activity: Activity, hint: Int): EditText =
        AppRun.allViews(activity.window.decorView).filterIsInstance<EditText>().first { it.hint == activity.getString(hint) }

    private fun type(activity: Activity, hint: Int, text: String) = field(activity, hint).setText(text)

    /** The invoice sheet once it shows, with its wallet option picked. */
    private fun walletOption(): View {
        fun wallet() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { AppRun.allViews(it.window!!.decorView) }.orEmpty()
            .filterIsInstance<PurchaseDetailBottomSheet.PayWayView>().firstOrNull { it.paymentGetWayModel?.paymentGateway?.wallet == true }
        check(AppRun.idleUntil({ wallet() != null })) { "no wallet option on the invoice sheet" }
        wallet()!!.performClick()
        AppRun.idleUntil(millis = 300)
        return ShadowDialog.getLatestDialog()!!.window!!.decorView
    }


    /** The button stacked over a titled row of the form (the row's title is inside it, under the button). */
    private fun rowButton(activity: Activity, title: String): View {
        val views = ArrayList<View>()
        activity.window.decorView.findViewsWithText(views, title, View.FIND_VIEWS_WITH_TEXT)
        var v: View? = views.first { it.isShown }
        while (v != null) {
            val parent = v.parent as? ViewGroup ?: break
            (0 until parent.childCount).map { parent.getChildAt(it) }.firstOrNull { it !== v && it.hasOnClickListeners() }?.let { return it }
            v = parent
        }
        error("no button over \"$title\"")
    }

    /** Taps the list row showing [text] (the city list's rows answer touches, not clicks). */
    private fun tapListRow(activity: Activity, text: String) {
        val views = ArrayList<View>()
        activity.window.decorView.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT)
        var row: View = views.first { it.isShown && it !is EditText }
        while (row.parent !is RecyclerView) row = row.parent as View
        if (row.hasOnClickListeners()) { row.performClick(); AppRun.idleUntil(millis = 300); return }
        AppRun.fingerTap(row.parent as RecyclerView, row)
    }

    @Test
    fun aTicketForTwoAdultsAndAChildShowsBothCounts() {
        val ticket = TicketView(AppRun.themed())
        val summary = Transaction.TicketSummary(passengerCounts = Transaction.PassengerCounts(adult = 2, child = 1, newBorn = 0))
        ticket.bindTransaction(Transaction(detail = Transaction.Detail(info = Transaction.TicketInfo(body = Transaction.TicketBody(summary)))))
        val shown = AppRun.allViews(ticket).filter { it.visibility == View.VISIBLE }.map { it.id }
        assertTrue(R.id.txt_adult in shown && R.id.txt_child in shown && R.id.txt_new_born !in shown)
        assertEquals("2", ticket.findViewById<android.widget.TextView>(R.id.txt_adult).text.toString())
    }
}
