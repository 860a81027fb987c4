package backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL

/** The backend stand-in's bill inquiries, bill payment and saved bills, over HTTP. */
class BillsBackendTest {
    private val server = BackendServer()
    private var base = ""
    private var token = ""
    private val phone = "09121112233"

    private fun call(method: String, path: String, form: String? = null, json: String? = null): Pair<Int, JsonObject> {
        val c = URL(base + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        if (token.isNotEmpty()) c.setRequestProperty("Authorization", "Bearer $token")
        val body = form ?: json
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", if (form != null) "application/x-www-form-urlencoded" else "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        val stream = if (c.responseCode < 400) c.inputStream else c.errorStream
        return c.responseCode to JsonParser.parseString(stream.bufferedReader().readText()).asJsonObject
    }

    @Before
    fun login() {
        base = "http://127.0.0.1:${server.start()}/api/"
        call("POST", "v2/auth/otp", form = "phoneNumber=$phone")
        val code = Regex("\\d{4,6}").findAll(server.lastSms(phone)!!).last().value
        token = call("POST", "v2/auth/otp/login", form = "phoneNumber=$phone&verifyCode=$code").second
            .getAsJsonObject("login").get("token").asString
    }

    @After
    fun stop() = server.stop()

    private fun list(path: String) = call("GET", path).second.getAsJsonObject("data").getAsJsonArray("list")

    @Test
    fun utilityBillIsDueUntilPaidFromTheWallet() {
        val water = Bills.billIdFor("1234567", "12", 1)
        val bill = list("services/bill/v2/inquiry/water/$water")[0].asJsonObject
        val amount = bill.get("priceRial").asLong
        assertEquals(water, bill.get("billId").asString)
        assertEquals(amount, bill.get("paymentId").asString.dropLast(5).toLong() * 1000)
        // a water bill id is refused by the electricity inquiry
        assertEquals(400, call("GET", "services/bill/v2/inquiry/electricity/$water").first)

        val credit = call("POST", "transaction/credit/add", form = "amountToman=100000").second.getAsJsonObject("data")
        assertTrue(server.confirmGatewayPayment(credit.get("token").asString))
        val invoice = call("POST", "transaction/bill/utility", form = "billId=$water&paymentId=${bill.get("paymentId").asString}")
            .second.getAsJsonObject("data")
        assertEquals(200, call("POST", "pay/credit", form = "identifier=${invoice.get("identifier").asString}").first)
        assertEquals(1_000_000L - amount, server.balanceRial(phone))
        assertEquals(0, list("services/bill/v2/inquiry/water/$water").size())
    }

    @Test
    fun gasPhoneAndFinesInquiries() {
        assertEquals("gas", list("services/bill/v2/inquiry/gas/98765432/customerId")[0].asJsonObject.get("type").asString)
        val landline = call("GET", "services/bill/v2/inquiry/phone/02188776655").second.getAsJsonObject("data").getAsJsonArray("bills")
        assertEquals(2, landline.size())
        val mobile = call("GET", "services/bills/inquiry/phone/mci/09121234567").second.getAsJsonObject("data").getAsJsonArray("bills")
        assertEquals("MCI", mobile[0].asJsonObject.get("operator").asString)
        assertEquals(400, call("GET", "services/bills/inquiry/phone/mci/12345").first)
        val info = call("GET", "services/bill/v2/inquiry/tickets/1234567890").second.getAsJsonObject("data").getAsJsonObject("info")
        assertTrue(info.getAsJsonArray("tickets").size() in 1..3)
        assertEquals(400, call("GET", "services/bill/v2/inquiry/tickets/12").first)
    }

    @Test
    fun billIsSavedListedAndDeleted() {
        val water = Bills.billIdFor("1234567", "12", 1)
        val saved = call("POST", "user/bills", json = "{\"billType\":\"water\",\"billTitle\":\"Home\",\"billId\":\"$water\"}")
        assertEquals(200, saved.first)
        assertEquals(400, call("POST", "user/bills", json = "{\"billType\":\"water\",\"billTitle\":\"Home\",\"billId\":\"$water\"}").first)
        assertEquals(400, call("POST", "user/bills", json = "{\"billType\":\"water\",\"billId\":\"\"}").first)
        val cards = call("GET", "user/bills").second.getAsJsonObject("data").getAsJsonArray("cards")
        assertEquals(1, cards.size())
        val id = cards[0].asJsonObject.get("identifier").asString
        assertEquals(200, call("DELETE", "user/bills/$id").first)
        assertFalse(call("GET", "user/bills").second.getAsJsonObject("data").getAsJsonArray("cards").size() > 0)
    }
}
