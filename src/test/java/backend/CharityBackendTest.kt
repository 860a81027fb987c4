package backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.net.URLEncoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** The charity part of the backend stand-in: donations, giveaway choices, recurrent donations. */
class CharityBackendTest {
    private val server = BackendServer()
    private lateinit var base: String
    private lateinit var token: String
    private val phone = "09120000001"

    private val http = HttpClient.newHttpClient()

    private fun call(method: String, path: String, form: Map<String, String>? = null, json: String? = null): Pair<Int, JsonObject> {
        val body = form?.entries?.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") } ?: json
        val request = HttpRequest.newBuilder(URI.create(base + path))
            .method(method, body?.let { HttpRequest.BodyPublishers.ofString(it) } ?: HttpRequest.BodyPublishers.noBody())
            .header("Content-Type", if (form != null) "application/x-www-form-urlencoded" else "application/json")
        if (::token.isInitialized) request.header("Authorization", "Bearer $token")
        val response = http.send(request.build(), HttpResponse.BodyHandlers.ofString())
        return response.statusCode() to JsonParser.parseString(response.body()).asJsonObject
    }

    @Before
    fun setUp() {
        base = "http://127.0.0.1:${server.start(0)}/api/"
        call("POST", "v2/auth/otp", mapOf("phoneNumber" to phone))
        val login = call("POST", "v2/auth/otp/login", mapOf("phoneNumber" to phone, "verifyCode" to server.lastOtp(phone)!!)).second
        token = login.getAsJsonObject("login").get("token").asString
        val topUp = call("POST", "transaction/credit/add", mapOf("amountToman" to "100000")).second
        assertTrue(server.confirmGatewayPayment(topUp.getAsJsonObject("data").get("token").asString))
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun donationsToTwoCharitiesArePaidFromTheWallet() {
        val charities = call("GET", "shop/showcase?productType=charity").second
            .getAsJsonObject("data").getAsJsonArray("showcaseItems")[0].asJsonObject.getAsJsonArray("shopItems")
        val ids = charities.map { it.asJsonObject.get("shopId").asString }.take(2)
        for ((i, id) in ids.withIndex()) {
            val invoice = call("POST", "transaction/goodwill/charity", mapOf("amountToman" to "${5000 * (i + 1)}", "charityId" to id)).second
            val paid = call("POST", "pay/credit", mapOf("identifier" to invoice.getAsJsonObject("data").get("identifier").asString))
            assertEquals(200, paid.first)
        }
        assertEquals(1_000_000L - 150_000L, server.balanceRial(phone))
        assertEquals(2, server.transactionsOf(phone).count { it.type == "charity" && it.status == "success" })
    }

    @Test
    fun anEmptyOrSmallAmountIsRefused() {
        assertEquals(400, call("POST", "transaction/goodwill/charity", mapOf("amountToman" to "", "charityId" to "ch-1")).first)
        assertEquals(400, call("POST", "transaction/goodwill/charity", mapOf("amountToman" to "500", "charityId" to "ch-1")).first)
    }

    @Test
    fun recurrentDonationIsCreatedEditedAndDisabled() {
        val body = """{"charityId":"ch-2","creditEnabled":"true","recurrent":"true","period":"30","priceRial":"200000"}"""
        assertEquals(200, call("POST", "schedule/payment/recurrent/charity", json = body).first)
        assertEquals(200, call("PUT", "schedule/payment/recurrent/charity", json = body.replace("200000", "300000")).first)
        val list = call("GET", "schedule/payment/recurrent").second.getAsJsonObject("data").getAsJsonArray("charityRecurrentPayment")
        assertEquals(1, list.size())
        val item = list[0].asJsonObject
        assertEquals(300000L, item.get("priceRial").asLong)
        assertEquals(200, call("DELETE", "schedule/payment/recurrent/all/${item.get("id").asString}").first)
        assertEquals(0, call("GET", "schedule/payment/recurrent").second.getAsJsonObject("data").getAsJsonArray("charityRecurrentPayment").size())
    }

    @Test
    fun giveawayDetailsFollowTheChosenCharity() {
        assertFalse(call("GET", "user/giveaway/details").second.getAsJsonObject("details").getAsJsonObject("profit").get("enabled").asBoolean)
        assertEquals(200, call("PATCH", "user/giveaway", json = """{"firstOption":{"productId":"ch-1","checked":true}}""").first)
        val cashback = call("GET", "user/giveaway?charityId=ch-1").second.getAsJsonObject("data").getAsJsonObject("giveaway").getAsJsonObject("cashback")
        assertTrue(cashback.get("isThisRequestedCharity").asBoolean)
        val profit = call("GET", "user/giveaway/details").second.getAsJsonObject("details").getAsJsonObject("profit")
        assertTrue(profit.get("enabled").asBoolean)
        assertEquals("ch-1", profit.get("websiteId").asString)
    }
}
