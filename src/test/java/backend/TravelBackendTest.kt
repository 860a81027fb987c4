package backend

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.net.URI
import java.net.URLEncoder
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The backend stand-in's flight and car-service endpoints, called over HTTP as the app calls them. */
class TravelBackendTest {
    private val server = BackendServer()
    private val client = HttpClient.newHttpClient()
    private lateinit var base: String
    private var token = ""
    private val phone = "09121234567"

    private fun call(method: String, path: String, form: String? = null, json: String? = null): Pair<Int, String> {
        val b = HttpRequest.newBuilder(URI(base + path)).header("Authorization", "Bearer $token")
        val body = when {
            form != null -> { b.header("Content-Type", "application/x-www-form-urlencoded"); HttpRequest.BodyPublishers.ofString(form) }
            json != null -> { b.header("Content-Type", "application/json"); HttpRequest.BodyPublishers.ofString(json) }
            else -> HttpRequest.BodyPublishers.noBody()
        }
        val r = client.send(b.method(method, body).build(), HttpResponse.BodyHandlers.ofString())
        return r.statusCode() to r.body()
    }

    private fun all(key: String, text: String) = Regex("\"$key\":\"?([\\w.-]+)").findAll(text).map { it.groupValues[1] }.toList()

    private fun dayAhead(days: Int) = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(System.currentTimeMillis() + days * 86_400_000L))

    @Before
    fun login() {
        base = "http://127.0.0.1:${server.start(0)}/api/"
        call("POST", "v2/auth/otp", "phoneNumber=$phone")
        val (_, body) = call("POST", "v2/auth/otp/login", "phoneNumber=$phone&verifyCode=${server.lastOtp(phone)}")
        token = all("token", body).first()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun searchBookPayRefund() {
        val date = dayAhead(10)
        val (_, airports) = call("GET", "airline/airport/search/name?match=" + URLEncoder.encode("shir", "UTF-8"))
        assertEquals(listOf("SYZ"), all("code", airports))

        val (s1, mashhad) = call("GET", "ticket/flight/search/oneWay/2/0/0/THR/MHD/$date/-")
        val (_, shiraz) = call("GET", "ticket/flight/search/oneWay/2/0/0/THR/SYZ/$date/-")
        assertEquals(200, s1)
        assertNotEquals(all("flightId", mashhad), all("flightId", shiraz))
        val (missing, refused) = call("GET", "ticket/flight/search/oneWay/2/0/0/THR/%20/$date/-")
        assertEquals(400, missing)
        assertTrue(refused.contains("unknownAirport"))

        val flightId = all("flightId", mashhad).first()
        val seatsBefore = Regex("\"flightId\":\"$flightId\".*?\"remainingSeats\":(\\d+)").find(mashhad)!!.groupValues[1].toInt()
        val (_, booked) = call("POST", "ticket/flight/book", json = """{"flightId":"$flightId","passengers":[
            {"firstName":"Ali","lastName":"Ahmadi","nationalCode":"0012345679","passengerType":"adult"},
            {"firstName":"Sara","lastName":"Bahrami","nationalCode":"0499370899","passengerType":"adult"}]}""")
        val invoice = all("identifier", booked).first()
        val amount = all("amount", booked).first().toLong()

        // wallet: top-up through the gateway (confirmed here), then the flight is paid from it
        val (_, topUp) = call("POST", "transaction/credit/add", "amountToman=${amount / 10 + 1000}")
        assertTrue(server.confirmGatewayPayment(all("token", topUp).first()))
        assertEquals(200, call("POST", "pay/credit", "identifier=$invoice").first)
        val afterPay = server.balanceRial(phone)
        assertEquals(10_000L, afterPay)

        val (_, tickets) = call("GET", "transaction?flight=true")
        assertEquals(listOf(invoice), all("identifier", tickets))
        assertTrue(call("GET", "ticket/flight/generateTicketDownloadLink/$invoice").second.contains("ticket/flight/file/"))
        val (_, again) = call("GET", "ticket/flight/search/oneWay/1/0/0/THR/MHD/$date/-")
        assertEquals(seatsBefore - 2, Regex("\"flightId\":\"$flightId\".*?\"remainingSeats\":(\\d+)").find(again)!!.groupValues[1].toInt())

        val (_, penalty) = call("POST", "ticket/flight/refundPenaltyAmount", json = """{"identifier":"$invoice"}""")
        val person = all("id", penalty).first()
        val fare = all("amount", penalty).first().toLong()
        val fine = all("penalty", penalty).first().toLong()
        assertTrue(fine in 1 until fare)
        assertEquals(200, call("POST", "ticket/flight/refund", json = """{"identifier":"$invoice","personId":{"ids":["$person"]}}""").first)
        assertEquals(afterPay + fare - fine, server.balanceRial(phone))
        assertEquals(400, call("POST", "ticket/flight/refund", json = """{"identifier":"$invoice","personId":{"ids":["$person"]}}""").first)
    }

    @Test
    fun inquiriesAnswerForTheSavedVehicleOrLicence() {
        assertEquals(200, call("POST", "user/bills", json = """{"bill_type":"vehicle","bill_guild_code":"Car A","car_number":"IR1111111"}""").first)
        assertEquals(200, call("POST", "user/bills", json = """{"bill_type":"vehicle","bill_guild_code":"Car B","car_number":"IR2222222"}""").first)
        val (_, saved) = call("POST", "user/bills", json = """{"bill_type":"drivingLicense","driving_number":"1234567890"}""")
        assertEquals(3, all("identifier", saved).toSet().size)
        assertEquals(400, call("POST", "user/bills", json = """{"bill_type":"vehicle","car_number":""}""").first)

        val (_, a) = call("POST", "services/rahvar/technicalInspection", "vin=IR1111111")
        val (_, b) = call("POST", "services/rahvar/technicalInspection", "vin=IR2222222")
        assertEquals(listOf("IR1111111"), all("vin", a))
        assertEquals(listOf("IR2222222"), all("vin", b))
        assertTrue(all("vin", call("POST", "services/rahvar/drivingAccident", "vin=IR2222222").second).all { it == "IR2222222" })
        assertEquals(listOf("1234567890"), all("licenseNumber", call("POST", "services/rahvar/negativeScore", "licenseNumber=1234567890").second))
        assertEquals(404, call("POST", "services/rahvar/technicalInspection", "vin=IR9999999").first)
        assertEquals(400, call("POST", "services/rahvar/negativeScore", "licenseNumber=").first)
    }
}
