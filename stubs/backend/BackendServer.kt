// Stands for the app's server, which can't be had: a small working HTTP server on loopback that
// serves ApiService's paths under /api/ with its own logic and in-memory state.
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.Executors

/**
 * Start with `start(port)` (0 = a free port); the app's base URL is then
 * `http://127.0.0.1:<port>/api/`. All state lives in plain maps of this object.
 */
class BackendServer {

    class ApiError(val status: Int, val code: String, val description: String) : RuntimeException(description)

    class Request(
        val method: String,
        val path: String,
        val query: Map<String, String>,
        val form: Map<String, String>,
        val body: String,
        val authorization: String?,
        val baseUrl: String
    ) {
        lateinit var params: Map<String, String>
        fun field(vararg names: String): String? = names.firstNotNullOfOrNull { form[it] ?: query[it] }
        fun json(): JsonObject? = try { JsonParser.parseString(body).asJsonObject } catch (e: Exception) { null }
    }

    class User(val id: String, val phone: String) {
        var password: String? = null
        var name = ""
        var referId: String? = null
        var blocked = false
        var creditRial = 0L
        val shortcuts = mutableListOf<String>()
        val bills = mutableListOf<Map<String, Any?>>()
        val notificationIds = mutableListOf<Map<String, String>>()
    }

    /** A payment: created unpaid as an invoice, then paid from the wallet or through the gateway. */
    class Tx(
        val identifier: String,
        val userId: String,
        val type: String,
        val title: String,
        val amountRial: Long,
        val details: Map<String, Any?> = emptyMap()
    ) {
        val token: String = UUID.randomUUID().toString().replace("-", "")
        val createdAt: Long = System.currentTimeMillis()
        var status = "pending"
        var paymentMethod: String? = null
        var trackingCode: String? = null
        var gatewayToken: String? = null
    }

    /** One wallet movement (positive = deposit, negative = withdrawal), in rial. */
    class WalletEntry(val userId: String, val amountRial: Long, val balanceRial: Long, val title: String, val transactionId: String) {
        val createdAt: Long = System.currentTimeMillis()
    }

    /** One passenger of a booked ticket on one flight. */
    class TicketPassenger(val id: String, val flightId: String, val passenger: Map<String, String>, val type: String, val priceRial: Long) {
        var status = "booked"
        var penaltyRial = 0L
    }

    /** A flight booking; it is a ticket once its transaction is paid. */
    class Ticket(val identifier: String, val userId: String, val flightIds: List<String>, val passengers: List<TicketPassenger>)

    /** A vehicle or driving licence a user saved (user/bills), with the records its inquiries answer from. */
    class SavedItem(val identifier: String, val userId: String, val type: String, val title: String, val number: String, val plate: String, val vehicleType: String) {
        var vehicle: Travel.VehicleRecord? = null
        var licence: Travel.LicenceRecord? = null
    }

    private class Route(val method: String, val pattern: List<String>, val handler: (Request) -> Any)

    private val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    private val random = SecureRandom()
    private var server: HttpServer? = null
    private var executor: java.util.concurrent.ExecutorService? = null

    // ---- state ----
    private val usersByPhone = LinkedHashMap<String, User>()
    private val sessions = HashMap<String, String>()          // access token -> user id
    private val otps = HashMap<String, Pair<String, Long>>()  // phone -> (open code, expiry millis)
    private val lastOtps = HashMap<String, String>()          // phone -> last code issued
    private val resetTokens = HashMap<String, String>()       // phone -> password reset token
    private val sms = LinkedHashMap<String, MutableList<String>>() // phone -> texts sent to it
    private val transactions = LinkedHashMap<String, Tx>()    // identifier -> transaction
    private val wallet = ArrayList<WalletEntry>()
    private val flights = LinkedHashMap<String, Travel.Flight>()       // flight id -> flight (seats left)
    private val tickets = LinkedHashMap<String, Ticket>()              // booking transaction id -> ticket
    private val vehicles = ArrayList<SavedItem>()                      // saved vehicles and licences
    /** The form of every handshake (platform, osVersion, model). */
    val handshakes = ArrayList<Map<String, String>>()
    private val log: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** Server data: element lists per section (tiles, banners), components, markups, messages. */
    val elements = LinkedHashMap<String, MutableList<Map<String, Any?>>>()
    val components = LinkedHashMap<String, MutableList<Map<String, Any?>>>()
    val markups = LinkedHashMap<String, MutableList<Map<String, Any?>>>()
    val inAppMessages = ArrayList<Map<String, Any?>>()
    val generalProfits = LinkedHashMap<String, Any?>()

    // ---- profile, income and messages state ----
    class Verification(val userId: String) {
        var state = "unverified"                 // unverified -> verifying (code sent) -> verified
        var code: String? = null
        val details = LinkedHashMap<String, String>()
    }
    class Invitation(val inviterId: String, val phone: String, val createdAt: Long = System.currentTimeMillis()) {
        var deleted = false
    }
    private val referIds = LinkedHashMap<String, String>()         // refer id -> owner user id
    private val deletedReferIds = LinkedHashMap<String, String>()  // deleted refer id -> its owner user id
    /** How many refer ids a user may hold at once. */
    var maxReferIds = 5
    private val verifications = HashMap<String, Verification>()    // user id -> verification
    private val invitations = ArrayList<Invitation>()
    private val readComponents = HashMap<String, MutableSet<String>>() // user id -> read component ids
    private val convertedProfit = HashMap<String, Long>()          // user id -> profit moved to credit (rial)
    /** Channels (id, title, description, icon) and their messages (id, time, title, body, media, file). */
    val channels = ArrayList<Map<String, Any?>>()
    val channelMessages = LinkedHashMap<String, MutableList<Map<String, Any?>>>()
    private val lastRead = HashMap<String, Long>()                 // "userId/channelId" -> time read up to
    /** How many numbers one user may invite (pre-register) in all. */
    var maxInvitations = 20

    /** Profit per invitee who registered, in rial (the stand-in's rule for income). */
    var profitPerRegisteredInvitee = 50_000L
    /** Top-up packages, favourite numbers, IBANs, banks and the bank cards of the card-to-card desk. */
    val money = Money()
    var otpLifetimeMillis = 120_000L
    /** Charities, giveaway choices and recurrent donations. */
    val charity = Charity()
    val shop = Shop()
    val insurance = Insurance()
    val insuranceOrders = InsuranceOrders(insurance)

    /** Called with (phone, text) for every SMS the server sends (one-time codes, reset codes). */
    var smsListener: ((String, String) -> Unit)? = null

    init {
        ServerData.fill(this)
    }

    // ---- control, for the start and the tests ----

    fun start(port: Int = 0): Int {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/") { exchange -> handle(exchange) }
        executor = Executors.newFixedThreadPool(4) { task -> Thread(task, "backend").apply { isDaemon = true } }
        http.executor = executor
        http.start()
        server = http
        return http.address.port
    }

    fun stop() {
        server?.stop(0)
        server = null
        executor?.shutdownNow()
        executor = null
    }

    val port: Int get() = server?.address?.port ?: -1

    /** Every request as "METHOD path", the path relative to /api/ (e.g. "POST handshake"). */
    val requestLog: List<String> get() = synchronized(log) { log.toList() }

    fun wasRequested(method: String, path: String): Boolean = requestLog.contains("$method $path")

    /** Whether this access token still opens a session. */
    @Synchronized
    fun hasSession(token: String): Boolean = sessions.containsKey(token)

    /** The last one-time code sent to this phone, where a user would read the SMS. */
    @Synchronized
    fun lastOtp(phone: String): String? = lastOtps[normalizePhone(phone)]

    @Synchronized
    fun setBlocked(phone: String, blocked: Boolean) {
        usersByPhone[normalizePhone(phone)]?.blocked = blocked
    }

    /** The last text sent to this phone (codes and password reset tokens). */
    @Synchronized
    fun lastSms(phone: String): String? = sms[normalizePhone(phone)]?.lastOrNull()

    /** How many of the channel's messages this phone's user has not read yet. */
    @Synchronized
    fun unreadOf(phone: String, channelId: String): Int = usersByPhone[normalizePhone(phone)]?.let { unreadCount(it, channelId) } ?: 0

    @Synchronized
    /** The stand-in's record of [phone]'s user (name, password, identifier code), or null. */
    fun user(phone: String): User? = usersByPhone[normalizePhone(phone)]

    fun balanceRial(phone: String): Long = usersByPhone[normalizePhone(phone)]?.creditRial ?: 0L

    /** The numbers [phone]'s user invited (pre-registered). */
    @Synchronized
    fun invitedBy(phone: String): List<String> = usersByPhone[normalizePhone(phone)]?.let { u -> invitesOf(u, false).map { it.phone } }.orEmpty()

    /** The lessons [phone]'s user marked as read. */
    @Synchronized
    fun readLessonsOf(phone: String): Set<String> = usersByPhone[normalizePhone(phone)]?.let { readComponents[it.id] }.orEmpty()

    /** Which charities get [phone]'s cashback and referral profit, if the user chose any. */
    fun giveawayOf(phone: String): Charity.Giveaway? = usersByPhone[normalizePhone(phone)]?.let { charity.giveaways[it.id] }

    /** The user's recurrent donation schedules (disabled ones too). */
    fun schedulesOf(phone: String): List<Charity.Schedule> =
        usersByPhone[normalizePhone(phone)]?.let { u -> charity.schedules.values.filter { it.userId == u.id } }.orEmpty()

    @Synchronized
    fun transactionsOf(phone: String): List<Tx> {
        val user = usersByPhone[normalizePhone(phone)] ?: return emptyList()
        return transactions.values.filter { it.userId == user.id }
    }

    /** This phone's user's identity verification (its state and the details sent), or null. */
    @Synchronized
    fun identityOf(phone: String): Verification? = usersByPhone[normalizePhone(phone)]?.let { verifications[it.id] }

    /** The flight bookings of this phone's user (tickets once their invoices are paid). */
    @Synchronized
    fun ticketsOf(phone: String): List<Ticket> {
        val user = usersByPhone[normalizePhone(phone)] ?: return emptyList()
        return tickets.values.filter { it.userId == user.id }
    }

    /** The vehicles and driving licences this phone's user saved. */
    @Synchronized
    fun savedCarsOf(phone: String): List<SavedItem> {
        val user = usersByPhone[normalizePhone(phone)] ?: return emptyList()
        return vehicles.filter { it.userId == user.id }
    }

    /** The gateway's answer for a payment: only this call marks a gateway payment paid. */
    @Synchronized
    fun confirmGatewayPayment(token: String): Boolean {
        val tx = transactions.values.firstOrNull { it.token == token && it.status == "pending" } ?: return false
        val user = usersByPhone.values.first { it.id == tx.userId }
        tx.status = "success"
        tx.paymentMethod = "gateway"
        tx.trackingCode = newDigits(10)
        if (tx.type == "credit") deposit(user, tx.amountRial, tx.title, tx.identifier)
        if (tx.type == "shop") shopInvoicePaid(tx)
        return true
    }

    // ---- HTTP plumbing ----

    private fun handle(exchange: HttpExchange) {
        var status = 200
        var body: String
        try {
            val request = parse(exchange)
            log.add("${request.method} ${request.path}")
            val result = synchronized(this) { dispatch(request) }
            if (result is ByteArray) {
                exchange.responseHeaders.add("Content-Type", if (request.path.endsWith(".png")) "image/png" else "text/html; charset=utf-8")
                exchange.sendResponseHeaders(200, result.size.toLong())
                exchange.responseBody.use { it.write(result) }
                return
            }
            body = gson.toJson(result)
        } catch (e: ApiError) {
            status = e.status
            body = gson.toJson(mapOf("success" to false, "code" to e.code, "description" to e.description))
            System.err.println("stand-in ${e.status}: ${e.code} ${e.description}")
        } catch (e: Exception) {
            status = 500
            body = gson.toJson(mapOf("success" to false, "code" to "serverError", "description" to (e.message ?: e.toString())))
        }
        val bytes = body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun parse(exchange: HttpExchange): Request {
        val uri = exchange.requestURI
        val rawPath = uri.rawPath
        if (!rawPath.startsWith("/api/")) throw ApiError(404, "notFound", "Unknown path")
        val path = rawPath.removePrefix("/api/").trimEnd('/')
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val isForm = exchange.requestHeaders.getFirst("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true
        val host = exchange.requestHeaders.getFirst("Host") ?: "127.0.0.1:${exchange.localAddress.port}"
        return Request(
            exchange.requestMethod.uppercase(),
            path,
            decodePairs(uri.rawQuery),
            if (isForm) decodePairs(body) else emptyMap(),
            body,
            exchange.requestHeaders.getFirst("Authorization"),
            "http://$host/api/"
        )
    }

    private fun decodePairs(text: String?): Map<String, String> {
        if (text.isNullOrEmpty()) return emptyMap()
        return text.split('&').filter { it.isNotEmpty() }.associate { pair ->
            val i = pair.indexOf('=')
            val key = if (i < 0) pair else pair.substring(0, i)
            val value = if (i < 0) "" else pair.substring(i + 1)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
    }

    private fun dispatch(request: Request): Any {
        val segments = request.path.split('/').map { URLDecoder.decode(it.replace("+", "%2B"), "UTF-8") }
        var pathMatched = false
        for (route in routes) {
            if (route.pattern.size != segments.size) continue
            val params = HashMap<String, String>()
            val matches = route.pattern.indices.all { i ->
                val p = route.pattern[i]
                if (p.startsWith("{")) { params[p.trim('{', '}')] = segments[i]; true } else p == segments[i]
            }
            if (!matches) continue
            pathMatched = true
            if (route.method != request.method) continue
            request.params = params
            return route.handler(request)
        }
        if (pathMatched) throw ApiError(405, "methodNotAllowed", "Method not allowed")
        throw ApiError(404, "notFound", "Unknown path")
    }

    private val routes = ArrayList<Route>()

    private fun route(method: String, path: String, handler: (Request) -> Any) {
        routes.add(Route(method, path.split('/'), handler))
    }

    init {
        route("POST", "v2/auth/otp", ::requestOtp)
        route("POST", "v2/auth/otp/login", ::loginWithOtp)
        route("POST", "v2/auth/otp/setPassword", ::setPasswordWithOtp)
        route("POST", "auth/login", ::login)
        route("GET", "auth/preRegistration/checkNumber/{mobileNumber}", ::checkNumber)
        route("POST", "auth/password/forgot", ::forgotPassword)
        route("PUT", "auth/password/change/token", ::changePasswordWithToken)
        route("PUT", "auth/password/change", ::changePassword)
        route("POST", "auth/logout", ::logout)
        route("POST", "handshake", ::handshake)
        route("POST", "notification/id", ::notificationId)
        route("GET", "user/info", ::userInfo)
        route("PUT", "user/info", ::updateUserInfo)
        route("GET", "services/generalProfits") { ok(mapOf("generalProfits" to generalProfits)) }
        route("GET", "services/elements/{section}", ::serviceElements)
        route("GET", "services/components/{section}", ::serviceComponents)
        route("GET", "services/inAppMessaging/general") { r -> ok(mapOf("messages" to ServerData.resolve(inAppMessages, r.baseUrl))) }
        route("GET", "services/markup/{key}", ::markup)
        route("GET", "user/wallet/details", ::walletDetails)
        route("GET", "user/wallet/latest", ::walletDetails)
        route("GET", "transaction", ::transactionList)
        route("GET", "transaction/{identifier}", ::transactionDetail)
        route("POST", "pay/credit", ::payWithCredit)
        route("POST", "transaction/credit/add", ::addCredit)
        route("POST", "transaction/bill/utility", ::payUtilityBill)
        route("GET", "services/bill/inquiry/{billid}/{paymentid}", ::billInquiry)
        route("POST", "mpl/parsian/init", ::initParsian)
        route("POST", "mpl/parsian/validate", ::validateParsian)
        route("GET", "services/bill/v2/inquiry/water/{billId}") { r -> utilityInquiry(1, r.params["billId"] ?: "") }
        route("GET", "services/bill/v2/inquiry/electricity/{billId}") { r -> utilityInquiry(2, r.params["billId"] ?: "") }
        route("GET", "services/bill/v2/inquiry/gas/{gasId}/{type}", ::gasInquiry)
        route("GET", "services/bill/v2/inquiry/phone/{phoneNumber}", ::landlineInquiry)
        route("GET", "services/bills/inquiry/phone/{operator}/{phoneNumber}", ::mobileBillInquiry)
        route("GET", "services/bill/v2/inquiry/tickets/{barcode}", ::ticketsInquiry)
        route("GET", "user/bills", ::savedBillsAndCars)
        route("POST", "user/bills", ::saveBillOrCar)
        route("DELETE", "user/bills/{identifier}", ::deleteBillOrCar)
        route("GET", "user/shortcuts", { r -> shortcuts(currentUser(r)) })
        route("POST", "user/shortcuts", ::addShortcut)
        route("DELETE", "user/shortcuts/{identifier}", ::deleteShortcut)
        route("GET", "gateway/{token}", ::gatewayPage)
        route("GET", "static/{name}", ::staticImage)
        route("GET", "airline/airport/search/name", ::searchAirports)
        route("GET", "ticket/flight/search/{trip_type}/{adult}/{child}/{infant}/{departure}/{destination}/{departure_date}/{return_date}", ::searchFlights)
        route("POST", "ticket/flight/reserve", ::reserveFlight)
        route("GET", "airline/previousPassengers", ::previousPassengers)
        route("POST", "ticket/flight/book", ::bookFlight)
        route("GET", "ticket/flight/generateTicketDownloadLink/{id}", ::ticketLink)
        route("GET", "ticket/flight/file/{token}", ::ticketFile)
        route("POST", "ticket/flight/refundPenaltyAmount", ::refundPenalty)
        route("POST", "ticket/flight/refund", ::refundFlight)
        route("GET", "services/toggle/carServices", ::carServicesToggle)
        route("GET", "services/rahvar/fines", ::finesPage)
        route("POST", "services/rahvar/technicalInspection", ::technicalInspection)
        route("POST", "services/rahvar/negativeScore", ::negativeScore)
        route("POST", "services/rahvar/drivingAccident", ::drivingAccident)
        route("PUT", "user/referer", ::updateReferer)
        route("GET", "user/myReferIds") { r -> myReferIds(currentUser(r)) }
        route("GET", "user/DetailedMyReferIds") { r -> detailedReferIds(currentUser(r)) }
        route("PUT", "user/referid", ::addReferId)
        route("DELETE", "user/referid", ::deleteReferId)
        route("GET", "user/verification") { r -> verificationJson(verificationOf(currentUser(r))) }
        route("PUT", "user/verification", ::updateVerification)
        route("PATCH", "user/verification", ::submitVerificationCode)
        route("GET", "user/verification/resendSms", ::resendVerificationSms)
        route("POST", "user/preregisterFriends", ::preregisterFriends)
        route("GET", "user/invitees") { r -> inviteesJson(currentUser(r), deleted = false, page = null) }
        route("GET", "user/invitees/deleted/all") { r -> inviteesJson(currentUser(r), true, r.query["page"]?.toIntOrNull() ?: 0) }
        route("GET", "user/latestInvitees", ::latestInvitees)
        route("GET", "user/latestInviteesCount") { r ->
            ok(mapOf("count" to invitesOf(currentUser(r), false).count { System.currentTimeMillis() - it.createdAt < 7 * 86_400_000L }))
        }
        route("GET", "user/preregisterFriends", ::preregisteredFriends)
        route("GET", "user/registeredByPreRegistration", ::registeredByPreRegistration)
        route("GET", "user/roles/my") { r -> rolesJson(currentUser(r)) }
        route("GET", "user/wallet/overalldaily") { r -> dailyProfit(currentUser(r)) }
        route("GET", "transaction/credit/profitToCreditConvert/limits") { r -> profitLimits(currentUser(r)) }
        route("POST", "transaction/credit/withdrawal", ::creditWithdrawal)
        route("GET", "services/components/markComponentAsRead/{id}", ::markComponentAsRead)
        route("POST", "services/channels", ::channelsPage)
        route("GET", "services/channels/{identifier}", ::channelMessagesPage)
        route("GET", "services/mobile/internet/{provider}/{sim_type}/{phone}", ::internetPackages)
        route("POST", "transaction/mobile/topup", ::mobileTopup)
        route("POST", "transaction/mobile/internet", ::mobileInternet)
        route("PUT", "user/favoriteNumbers", ::saveFavoriteNumber)
        route("PATCH", "user/favoriteNumbers", ::saveFavoriteNumber)
        route("DELETE", "user/favoriteNumbers", ::deleteFavoriteNumber)
        route("GET", "services/getAllBanksListWithStatus") { ok(null) + ("banks" to banksJson()) }
        route("GET", "services/availableBanks") { ok(null) + ("banks" to money.banks.filter { it[2] == "INTERNAL" }.joinToString(",") { it[1] }) }
        route("POST", "user/bank/iban", ::saveIban)
        route("PUT", "user/bank/iban", ::saveIban)
        route("DELETE", "user/bank/iban", ::deleteIban)
        route("POST", "transaction/{secret}", ::initiateTransfer)
        route("PATCH", "transaction/{secret}", ::sendTransferPassword)
        route("PUT", "transaction/{secret}", ::confirmTransfer)
        // Parsian's card-to-card: the cards and the amount are chosen in the bank's gateway
        route("POST", "transaction/transferMoney/cardToCard/blind") { r -> currentUser(r).let { paymentUrl(r, newTx(it, "cardToCard", "Card to card", 0), it) } }
        route("GET", "shop/showcase") { r -> if (r.query["productType"] == "shop") shopShowcase(r) else charityShowcase(r) }
        route("GET", "shop/moreInfo/{type}", ::charityMoreInfo)
        route("GET", "shop/products", ::shopProducts)
        route("GET", "shop/basedOnTag") { r -> if (r.query["productType"] == "shop") shopProductsByTag(r) else charitiesByTag(r) }
        route("GET", "shop/categories") { linkedMapOf("success" to true, "data" to shop.categories.map { (id, title) -> mapOf("categoryId" to id, "title" to title) }) }
        route("GET", "shop/carts", { r -> shopCarts(currentUser(r)) })
        route("PUT", "shop/carts", ::updateShopCart)
        route("DELETE", "shop/carts", ::deleteShopCart)
        route("PUT", "shop/cart/extraInfo", ::cartExtraInfo)
        route("GET", "user/addresses", { r -> addressList(currentUser(r)) })
        route("GET", "shop/cities") { ok(shop.provincesJson()) }
        route("POST", "user/addresses", ::saveAddress)
        route("PATCH", "user/addresses", ::saveAddress)
        route("DELETE", "user/addresses", ::deleteAddress)
        route("POST", "transaction/shop/carts", ::payShopCarts)
        route("GET", "shop/transactions/carts", ::shopOrders)
        route("POST", "transaction/goodwill/charity", ::donate)
        route("GET", "user/giveaway", ::giveaway)
        route("PATCH", "user/giveaway", ::updateGiveaway)
        route("GET", "user/giveaway/details", ::giveawayDetails)
        route("GET", "schedule/payment/recurrent", ::recurrentList)
        route("POST", "schedule/payment/recurrent/charity", ::createRecurrent)
        route("PUT", "schedule/payment/recurrent/charity", ::editRecurrent)
        route("DELETE", "schedule/payment/recurrent/all/{id}", ::disableRecurrent)
        route("GET", "products/bime/cars") { ok(insurance.brands.map(insurance::brandJson)) }
        route("GET", "products/bime/configs/{type}") { r -> ok(insurance.config(r.params["type"] ?: "")) }
        route("POST", "products/bime/car/thirdParty/offers") { r -> currentUser(r); ok(insurance.thirdPartyOffers(r.form)) }
        route("POST", "products/bime/car/body/offers") { r -> currentUser(r); ok(insurance.carBodyOffers(r.form)) }
        route("GET", "products/bime/myInsurances") { r ->
            val user = currentUser(r)
            ok(transactions.values.filter { it.userId == user.id && it.type == "carInsurance" && it.status == "success" }.map(::txJson))
        }
        route("POST", "products/bime/car/thirdParty") { r ->
            val user = currentUser(r)
            val (company, priceToman) = insuranceOrders.quote(r.form)
            val carName = insuranceOrders.carName(r.form)
            val tx = newTx(user, "carInsurance", "Third-party insurance: ${company.name}, $carName", priceToman * 10, mapOf("description" to carName,
                // what its receipt (BaseActivity.showInsuranceDetails) lists
                "insurance" to mapOf("title" to "Third-party insurance", "insuranceType" to "Third-party", "agentName" to company.name,
                    "policy" to mapOf("company" to mapOf("name" to company.name), "vehicle" to mapOf("specification" to carName)))))
            tx.trackingCode = newDigits(10)
            val order = InsuranceOrders.Order(tx.identifier, user.id, company, carName, priceToman, insuranceOrders.documentsFor(r.form))
            insuranceOrders.orders[tx.identifier] = order
            ok(txJson(tx) + mapOf("identifier" to tx.identifier, "detail" to insuranceOrders.detailJson(order)))
        }
        route("POST", "products/bime/uploader") { r ->
            currentUser(r)
            val size = bodyFields(r)["file"]?.removeSuffix(" bytes")?.toIntOrNull() ?: 0
            if (size == 0) throw ApiError(422, "fileRequired", "Choose a file to upload")
            val url = "${r.baseUrl}static/insurance/${newDigits(8)}.png"
            insuranceOrders.uploads[url] = size
            ok(mapOf("url" to url))
        }
        route("GET", "products/bime/cities") { ok(insuranceOrders.cities.map { linkedMapOf("id" to it.id, "name" to it.name) }) }
        route("GET", "products/bime/deliveryTimes/{identifier}") { r ->
            insuranceOrders.orderOf(r.params["identifier"], currentUser(r).id)
            ok(insuranceOrders.deliveryTimes(r.query["city"]))
        }
        for (method in listOf("PUT", "PATCH")) route(method, "products/bime/car/complete") { r ->
            val user = currentUser(r)
            val order = insuranceOrders.orderOf(r.form["identifier"], user.id)
            val tx = transactions.getValue(order.identifier)
            if (tx.status != "pending") throw ApiError(400, "alreadyPaid", "This insurance is already paid")
            insuranceOrders.complete(order, r.form)
            ok(txJson(tx) + mapOf("identifier" to tx.identifier, "detail" to insuranceOrders.detailJson(order)))
        }
        route("GET", "products/bime/car/invoice/{identifier}") { r ->
            ok(insuranceOrders.invoiceJson(insuranceOrders.orderOf(r.params["identifier"], currentUser(r).id)))
        }
        route("GET", "products/bime/payment/{identifier}") { r ->
            val user = currentUser(r)
            val key = r.params["identifier"]
            val tx = transactions.values.firstOrNull { it.type == "carInsurance" && it.userId == user.id && (it.identifier == key || it.trackingCode == key) }
                ?: throw ApiError(404, "transactionNotFound", "No such insurance order")
            val order = insuranceOrders.orderOf(tx.identifier, user.id)
            if (order.deliveryTime == null) throw ApiError(400, "orderIncomplete", "Complete the insured's details and delivery first")
            paymentUrl(r, tx, user)
        }
    }

    // ---- helpers ----

    private fun ok(data: Any?, info: String? = null): Map<String, Any?> =
        linkedMapOf("success" to true, "info" to info, "data" to data)

    private fun done(info: String): Map<String, Any?> = linkedMapOf("success" to true, "info" to info)

    private fun newDigits(count: Int): String = (1..count).map { random.nextInt(10) }.joinToString("").let {
        if (it[0] == '0') "1" + it.substring(1) else it
    }

    private fun newToken(): String = UUID.randomUUID().toString().replace("-", "")

    /** Persian/Arabic digits to ASCII; anything that isn't a digit is dropped. */
    fun asciiDigits(raw: String): String = raw.map { c ->
        when (c) {
            in '\u06F0'..'\u06F9' -> '0' + (c - '\u06F0')
            in '\u0660'..'\u0669' -> '0' + (c - '\u0660')
            else -> c
        }
    }.filter { it in '0'..'9' }.joinToString("")

    /** ASCII digits, with "+98"/"98"/"0098" prefixes turned into "0". */
    fun normalizePhone(raw: String): String {
        val digits = asciiDigits(raw)
        return when {
            digits.startsWith("0098") -> "0" + digits.substring(4)
            digits.startsWith("98") && digits.length == 12 -> "0" + digits.substring(2)
            digits.length == 10 && digits.startsWith("9") -> "0$digits"
            else -> digits
        }
    }

    private fun phoneOf(r: Request): String {
        val raw = r.field("phoneNumber", "phone")
            ?: throw ApiError(400, "phoneRequired", "Phone number is required")
        val phone = normalizePhone(raw)
        if (!Regex("09\\d{9}").matches(phone)) throw ApiError(400, "invalidPhone", "Phone number is not valid")
        return phone
    }

    private fun currentUser(r: Request): User {
        val token = r.authorization?.trim()?.split(' ')?.lastOrNull()
        val userId = token?.let { sessions[it] } ?: throw ApiError(401, "unauthorized", "Login is required")
        val user = usersByPhone.values.first { it.id == userId }
        if (user.blocked) throw ApiError(403, "userBlocked", "This user is blocked")
        return user
    }

    private fun userFor(phone: String): User =
        usersByPhone.getOrPut(phone) { User((usersByPhone.size + 1001).toString(), phone) }

    private fun sendSms(phone: String, text: String) {
        sms.getOrPut(phone) { ArrayList() }.add(text)
        smsListener?.invoke(phone, text)
    }

    private fun checkOtp(phone: String, code: String?) {
        val (expected, expiry) = otps[phone] ?: throw ApiError(400, "otpNotRequested", "No code was sent to this number")
        if (System.currentTimeMillis() > expiry) throw ApiError(400, "otpExpired", "The code has expired")
        if (code == null || asciiDigits(code) != expected) throw ApiError(400, "otpInvalid", "The code is not correct")
        otps.remove(phone)
    }

    private fun openSession(user: User): Map<String, Any?> {
        val token = newToken()
        sessions[token] = user.id
        return linkedMapOf("token" to token, "refreshToken" to newToken(), "userId" to user.id, "tokenType" to "Bearer")
    }

    private fun deposit(user: User, amountRial: Long, title: String, transactionId: String) {
        user.creditRial += amountRial
        wallet.add(WalletEntry(user.id, amountRial, user.creditRial, title, transactionId))
    }

    private fun isoDate(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))

    /** A date as the app shows it as it comes (a transaction's "date"), in Tehran time. */
    private fun shownDate(millis: Long): String =
        SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US).apply { timeZone = TimeZone.getTimeZone("Asia/Tehran") }.format(Date(millis))

    private fun userJson(user: User): Map<String, Any?> = linkedMapOf(
        "id" to user.id,
        "phone" to user.phone,
        "name" to user.name,
        "role" to "user",
        "identifierCode" to user.referId,
        "hasPassword" to (user.password != null),
        "wallet" to linkedMapOf("credit" to user.creditRial, "blockedCredit" to 0L),
        "balance" to user.creditRial,
        "account" to linkedMapOf("credit" to user.creditRial),
        "ibans" to money.ibans[user.id].orEmpty().map { linkedMapOf("iban" to it.iban, "fname" to it.fname, "lname" to it.lname, "bank" to it.bank) },
        "favoriteNumbers" to money.favorites[user.id].orEmpty(),
        "cards" to money.ibans[user.id].orEmpty().map { linkedMapOf("iban" to it.iban, "bankName" to it.bank, "owner" to "${it.fname} ${it.lname}".trim(), "firstName" to it.fname, "lastName" to it.lname) },
        "phoneNumbers" to emptyList<Any>(),
        "withdrawEnabled" to true,
        "income" to linkedMapOf("withdrawable" to availableProfit(user), "balance" to availableProfit(user), "totalIncome" to totalProfit(user))
    )

    private fun txJson(tx: Tx): Map<String, Any?> = linkedMapOf(
        "id" to tx.identifier,
        "identifier" to tx.identifier,
        "transactionId" to tx.identifier,
        // the kind as the app's receipts tell it (Transaction.isAmountPayment, isShopPurchase, isInsurance)
        "type" to (mapOf("credit" to "addCredit", "shop" to "shopPurchase", "carInsurance" to "insurance")[tx.type] ?: tx.type),
        "title" to tx.title,
        "description" to tx.details["description"],
        // the transactions list (app/ui/sheet/TransactionItemView) shows the amount as toman
        "amount" to tx.amountRial / 10,
        "resultAmount" to tx.amountRial,
        "priceRial" to tx.amountRial.toString(),
        "price" to tx.amountRial / 10,
        "status" to linkedMapOf(
            "isSuccess" to (tx.status == "success"), "isPending" to (tx.status == "pending"),
            "isActive" to (tx.status == "pending"), "label" to tx.status, "title" to tx.status,
            "trackId" to tx.trackingCode
        ),
        "isFailed" to (tx.status == "failed"),
        "paymentMethod" to tx.paymentMethod,
        "trackingCode" to tx.trackingCode,
        "trackingNumber" to tx.trackingCode,
        "referenceNumber" to tx.trackingCode,
        "reference" to mapOf("refId" to tx.trackingCode),
        "transId" to tx.identifier,
        "merchantId" to tx.details["merchantId"],
        "phone" to usersByPhone.values.firstOrNull { it.id == tx.userId }?.phone,
        "createdAt" to tx.createdAt,
        "date" to shownDate(tx.createdAt),
        "dateTime" to shownDate(tx.createdAt),
        "ticket" to tickets[tx.identifier]?.let(::ticketJson),
        "detail" to (tickets[tx.identifier]?.let { ticketDetailJson(it, tx) } ?: tx.details["destinationCard"]?.let { mapOf("destinationCard" to it) } ?: tx.details["detail"]),
        // a paid ticket has its file (ticket/flight/generateTicketDownloadLink)
        "isDownloadable" to (tickets[tx.identifier] != null && tx.status == "success"),
        "details" to (tx.details["topUp"]?.let { mapOf("topUp" to it) }
            ?: tx.details["insurance"]?.let { mapOf("insurance" to it) }
            ?: if (tx.type == "charity") mapOf("paymentInfo" to mapOf("title" to tx.paymentMethod?.replaceFirstChar { it.uppercase() }))
            else if (tx.type == "bill") mapOf("bill" to mapOf("isSuccess" to (tx.status == "success"),
            "paymentRequest" to mapOf("billId" to tx.details["billId"], "paymentId" to tx.details["paymentId"], "priceRial" to tx.amountRial.toString()))) else null)
    )

    private fun paymentUrl(r: Request, tx: Tx, user: User): Map<String, Any?> = ok(
        linkedMapOf(
            "identifier" to tx.identifier,
            "token" to tx.token,
            "url" to "${r.baseUrl}gateway/${tx.token}",
            "amount" to tx.amountRial,
            // the invoice sheets show the balance in toman (and the amount to add, creditNeedsToIncrease, in rial)
            "balance" to user.creditRial / 10,
            "payable" to true,
            "isPayable" to true,
            "creditEnabled" to (tx.type != "credit"),
            "hasCredit" to (tx.type != "credit"),
            "showWallet" to (tx.type != "credit"),
            "showCard" to true,
            "isSufficient" to (tx.type != "credit" && user.creditRial >= tx.amountRial),
            // the flight invoice reads "the wallet covers it" by this name (BaseActivity.showFlightPayment)
            "isCreditNeeded" to (tx.type != "credit" && user.creditRial >= tx.amountRial),
            "creditNeedsToIncrease" to maxOf(0L, tx.amountRial - user.creditRial).toString(),
            "isInApp" to false,
            "gateways" to mapOf("items" to (if (tx.type == "credit") emptyList() else
                listOf(linkedMapOf("isWallet" to true, "wallet" to true, "title" to "Wallet", "iconUrl" to "${r.baseUrl}static/wallet.png", "available" to (user.creditRial >= tx.amountRial)))) +
                listOf(linkedMapOf("isOnlineGateway" to true, "gatewayName" to "gateway", "title" to "Online gateway", "paymentUrl" to "${r.baseUrl}gateway/${tx.token}", "url" to "${r.baseUrl}gateway/${tx.token}")))
        )
    ) + mapOf(
        // The in-app gateway (Parsian MPL) pays the invoice by this key.
        "details" to linkedMapOf("paymentKey" to tx.token, "isInAppPayable" to true, "isWalletPayable" to (tx.type != "credit"))
    )

    // ---- auth ----

    private fun requestOtp(r: Request): Any {
        val phone = phoneOf(r)
        val user = usersByPhone[phone]
        if (user?.blocked == true) throw ApiError(403, "userBlocked", "This user is blocked")
        val code = newDigits(5)
        otps[phone] = code to System.currentTimeMillis() + otpLifetimeMillis
        lastOtps[phone] = code
        sendSms(phone, code)
        r.field("referId")?.takeIf { it.isNotBlank() }?.let { userFor(phone).referId = it }
        return done("A code was sent to $phone")
    }

    private fun loginWithOtp(r: Request): Any {
        val phone = phoneOf(r)
        checkOtp(phone, r.field("verifyCode"))
        val user = userFor(phone)
        return linkedMapOf("success" to true, "info" to "Welcome", "login" to openSession(user))
    }

    private fun setPasswordWithOtp(r: Request): Any {
        val json = r.json() ?: throw ApiError(400, "badRequest", "A JSON body is required")
        val phone = normalizePhone(json.get("phone")?.asString ?: "")
        val user = usersByPhone[phone] ?: throw ApiError(404, "userNotFound", "No user with this number")
        checkOtp(phone, json.get("otp")?.asString)
        val password = json.get("password")?.asString ?: ""
        if (password.length < 6) throw ApiError(400, "weakPassword", "The password must have at least 6 characters")
        user.password = password
        return done("Password set")
    }

    private fun login(r: Request): Any {
        val phone = phoneOf(r)
        val user = usersByPhone[phone]
        val password = r.field("password")
        if (user == null || user.password == null || user.password != password)
            throw ApiError(400, "wrongPassword", "Phone number or password is not correct")
        if (user.blocked) throw ApiError(403, "userBlocked", "This user is blocked")
        return linkedMapOf<String, Any?>("success" to true).apply { putAll(openSession(user)) }
    }

    private fun checkNumber(r: Request): Any {
        val phone = normalizePhone(r.params["mobileNumber"] ?: "")
        if (!Regex("09\\d{9}").matches(phone)) throw ApiError(400, "invalidPhone", "Phone number is not valid")
        val user = usersByPhone[phone]
        return ok(
            linkedMapOf(
                "isRegistered" to (user != null),
                "hasPassword" to (user?.password != null),
                "isBlocked" to (user?.blocked == true),
                "isSubmitted" to false,
                "needsVerification" to (user == null)
            )
        )
    }

    private fun forgotPassword(r: Request): Any {
        val phone = phoneOf(r)
        usersByPhone[phone] ?: throw ApiError(404, "userNotFound", "No user with this number")
        val token = newDigits(5)
        resetTokens[phone] = token
        sendSms(phone, token)
        return done("A reset code was sent to $phone")
    }

    private fun changePasswordWithToken(r: Request): Any {
        val phone = phoneOf(r)
        val user = usersByPhone[phone] ?: throw ApiError(404, "userNotFound", "No user with this number")
        val token = r.field("token")?.let { asciiDigits(it) }
        // The code from auth/password/forgot, or a one-time code from v2/auth/otp for this phone.
        if (resetTokens[phone] == null || resetTokens[phone] != token) checkOtp(phone, token)
        val password = r.field("password") ?: ""
        if (password.length < 6) throw ApiError(400, "weakPassword", "The password must have at least 6 characters")
        resetTokens.remove(phone)
        user.password = password
        return done("Password changed")
    }

    private fun changePassword(r: Request): Any {
        val user = currentUser(r)
        if (user.password != null && user.password != r.field("oldpass"))
            throw ApiError(400, "wrongPassword", "The current password is not correct")
        val password = r.field("password") ?: ""
        if (password.length < 6) throw ApiError(400, "weakPassword", "The password must have at least 6 characters")
        user.password = password
        return done("Password changed")
    }

    private fun logout(r: Request): Any {
        currentUser(r)
        val token = r.authorization!!.trim().split(' ').last()
        sessions.remove(token)
        return done("Logged out")
    }

    // ---- start-up ----

    /** Records the device; the app is current (no update file) and gets the server's config. */
    private fun handshake(r: Request): Any {
        handshakes.add(r.form)
        return linkedMapOf(
            "success" to true,
            "updateApp" to linkedMapOf("config" to linkedMapOf("serverTime" to System.currentTimeMillis()))
        )
    }

    private fun notificationId(r: Request): Any {
        val user = currentUser(r)
        user.notificationIds.removeAll { it["uniqueId"] == r.form["uniqueId"] }
        user.notificationIds.add(r.form)
        return done("Saved")
    }

    // ---- user ----

    private fun userInfo(r: Request): Any {
        val user = userJson(currentUser(r))
        // The app reads the same profile as data, user and userProfile (a success without
        // userProfile ends its session).
        return linkedMapOf("success" to true, "data" to user, "user" to user, "userProfile" to user)
    }

    private fun updateUserInfo(r: Request): Any {
        val user = currentUser(r)
        val name = r.form["name"]?.trim() ?: throw ApiError(400, "nameRequired", "Name is required")
        if (name.length < 3) throw ApiError(400, "invalidName", "Name is too short")
        user.name = name
        return done("Profile updated")
    }

    // ---- services ----

    private fun serviceElements(r: Request): Any {
        val type = r.query["type"]
        val list = elements[r.params["section"]].orEmpty().filter { type == null || it["type"] == type }
        return ok(mapOf("elements" to ServerData.resolve(list, r.baseUrl)))
    }

    private fun serviceComponents(r: Request): Any {
        val page = r.query["page"]?.toIntOrNull() ?: 0
        val size = r.query["numberInPage"]?.toIntOrNull() ?: 10
        val read = runCatching { readComponents[currentUser(r).id] }.getOrNull().orEmpty()
        val list = components[r.params["section"]].orEmpty().map { it + ("isRead" to (it["id"] in read)) + ("badge" to mapOf("seen" to (it["id"] in read))) }
        return ok(mapOf("components" to list.drop(page * size).take(size)))
    }

    private fun markup(r: Request): Any {
        val list = markups[r.params["key"]] ?: throw ApiError(404, "markupNotFound", "No content for this key")
        return ok(mapOf("markups" to ServerData.resolve(list, r.baseUrl)))
    }

    // ---- wallet and transactions ----

    private fun walletDetails(r: Request): Any {
        val user = currentUser(r)
        val page = r.query["page"]?.toIntOrNull() ?: 0
        val entries = wallet.filter { it.userId == user.id }.reversed()
        val items = entries.drop(page * 10).take(10).map {
            linkedMapOf(
                "title" to it.title,
                "description" to mapOf("title" to mapOf("text" to it.title)),
                "amount" to mapOf("value" to it.amountRial),
                "isCredit" to (it.amountRial >= 0),
                "status" to "success",
                "date" to shownDate(it.createdAt),
                "detail" to linkedMapOf("title" to it.title, "subtitle" to it.transactionId, "amount" to it.balanceRial)
            )
        }
        return linkedMapOf(
            "success" to true,
            "credit" to user.creditRial,
            "page" to linkedMapOf("page" to page, "total" to entries.size, "hasNext" to (entries.size > (page + 1) * 10), "items" to items)
        )
    }

    private fun transactionList(r: Request): Any {
        val user = currentUser(r)
        val page = r.query["page"]?.toIntOrNull() ?: 0
        val successOnly = r.query["successOnly"]?.toBooleanStrictOrNull()
        val types = r.query.filter { it.key != "page" && it.key != "successOnly" && it.value == "true" }.keys
        val list = transactions.values.filter { it.userId == user.id }
            .filter { successOnly == null || (it.status == "success") == successOnly }
            // The app asks for flight tickets by the filter "airlineTicket", and for all that moved the wallet by "credit".
            .filter { types.isEmpty() || it.type in types || (it.type == "flight" && "airlineTicket" in types) ||
                ("credit" in types && wallet.any { w -> w.transactionId == it.identifier }) }
            .reversed()
        return ok(mapOf("transactions" to list.drop(page * 10).take(10).map(::txJson), "hasNext" to (list.size > (page + 1) * 10)))
    }

    private fun transactionDetail(r: Request): Any {
        val user = currentUser(r)
        val id = r.params["identifier"]
        val tx = transactions.values.firstOrNull { (it.identifier == id || it.token == id) && it.userId == user.id }
            ?: throw ApiError(404, "transactionNotFound", "No such transaction")
        return ok(mapOf("transactions" to listOf(txJson(tx))))
    }

    private fun newTx(user: User, type: String, title: String, amountRial: Long, details: Map<String, Any?> = emptyMap()): Tx {
        val tx = Tx(newDigits(12), user.id, type, title, amountRial, details)
        transactions[tx.identifier] = tx
        return tx
    }

    /** Pays a pending invoice (by its token or identifier) from the wallet. */
    private fun payWithCredit(r: Request): Any {
        val user = currentUser(r)
        val key = r.field("identifier") ?: throw ApiError(400, "identifierRequired", "The invoice is required")
        val tx = transactions.values.firstOrNull { (it.token == key || it.identifier == key) && it.userId == user.id }
            ?: throw ApiError(404, "transactionNotFound", "No such invoice")
        if (tx.status != "pending") throw ApiError(400, "alreadyPaid", "This invoice is not payable")
        if (tx.type == "credit") throw ApiError(400, "notPayableByCredit", "Wallet top-up can't be paid from the wallet")
        if (user.creditRial < tx.amountRial) throw ApiError(400, "insufficientCredit", "Wallet balance is not enough")
        deposit(user, -tx.amountRial, tx.title, tx.identifier)
        tx.status = "success"
        tx.paymentMethod = "wallet"
        tx.trackingCode = newDigits(10)
        if (tx.type == "shop") shopInvoicePaid(tx)
        return ok(mapOf("transactions" to listOf(txJson(tx))), "Paid")
    }

    /** Wallet top-up: an unpaid invoice whose url is the gateway; paid only when the gateway confirms. */
    private fun addCredit(r: Request): Any {
        val user = currentUser(r)
        val toman = r.field("amountToman")?.let { asciiDigits(it) }?.toLongOrNull()
            ?: throw ApiError(400, "invalidAmount", "Amount is not valid")
        if (toman < 1_000 || toman > 50_000_000) throw ApiError(400, "invalidAmount", "Amount must be between 1,000 and 50,000,000 toman")
        val tx = newTx(user, "credit", "Wallet top-up", toman * 10)
        return paymentUrl(r, tx, user)
    }

    private fun payUtilityBill(r: Request): Any {
        val user = currentUser(r)
        val bill = Bills.inquire(r.field("billId", "billid") ?: "", r.field("paymentId", "paymentid", "payId") ?: "")
        val tx = newTx(user, "bill", "${bill.type} bill", bill.amountRial,
            // the receipt shows the description as its amount line (BaseActivity.showSuccessReceipt)
            mapOf("description" to "${bill.type.replaceFirstChar { it.uppercase() }} bill, ${bill.amountRial / 10} toman", "billId" to bill.billId, "paymentId" to bill.paymentId,
                // the receipt's "Save bill" (BaseActivity.onSaveBill) opens the add-bill screen with this bill's type, as the app names it, and id
                "detail" to mapOf("source" to mapOf("type" to (mapOf("phone" to "landline", "fines" to "ticket")[bill.type] ?: bill.type),
                    "number" to bill.billId, "subject" to "${bill.type.replaceFirstChar { it.uppercase() }} bill"))))
        return paymentUrl(r, tx, user)
    }

    private fun billInquiry(r: Request): Any {
        val bill = Bills.inquire(r.params["billid"] ?: "", r.params["paymentid"] ?: "")
        return ok(
            mapOf(
                "info" to linkedMapOf(
                    "billId" to bill.billId, "paymentId" to bill.paymentId,
                    "title" to "${bill.type.replaceFirstChar { it.uppercase() }} bill", "type" to bill.type, "typeId" to bill.typeId,
                    "priceRial" to bill.amountRial.toString(), "priceToman" to (bill.amountRial / 10).toString()
                )
            )
        )
    }

    // ---- in-app gateway (Parsian MPL): init hands the gateway a token for the invoice; validate asks it ----

    private fun initParsian(r: Request): Any {
        val user = currentUser(r)
        val key = r.field("identifier") ?: throw ApiError(400, "identifierRequired", "The invoice is required")
        val tx = transactions.values.firstOrNull { (it.token == key || it.identifier == key) && it.userId == user.id }
            ?: throw ApiError(404, "transactionNotFound", "No such invoice")
        if (tx.status != "pending") throw ApiError(400, "alreadyPaid", "This invoice is not payable")
        tx.gatewayToken = newToken()
        return ok(mapOf("token" to tx.gatewayToken, "type" to "payment"))
    }

    /** The gateway's verdict: paid only if the gateway confirmed this invoice; otherwise it failed. */
    private fun validateParsian(r: Request): Any {
        val user = currentUser(r)
        val key = r.field("identifier")
        val tx = transactions.values.firstOrNull { (it.token == key || it.identifier == key) && it.userId == user.id }
            ?: throw ApiError(404, "transactionNotFound", "No such invoice")
        if (tx.gatewayToken == null || tx.gatewayToken != r.field("token")) throw ApiError(400, "invalidToken", "The gateway token is not valid")
        if (tx.status == "pending") tx.status = "failed"
        return ok(mapOf("transactions" to listOf(txJson(tx))))
    }

    // ---- flights ----

    private fun airportJson(a: Travel.Airport): Map<String, Any?> =
        linkedMapOf("code" to a.code, "data" to a.code, "city" to a.city, "name" to a.name, "title" to a.city, "subtitle" to a.name)

    private fun flightJson(f: Travel.Flight): Map<String, Any?> = linkedMapOf(
        "id" to f.id, "flightId" to f.id,
        "airline" to linkedMapOf("code" to f.airline.code, "name" to f.airline.name, "logoUrl" to "static/${f.airline.code}.png"),
        "flightNumberInfo" to mapOf("number" to f.number),
        "origin" to airportJson(f.origin), "destination" to airportJson(f.destination) + mapOf("cityName" to f.destination.city),
        "date" to f.date, "departureTime" to f.departureTime, "arrivalTime" to f.arrivalTime,
        "type" to if (f.charter) "charter" else "systemic",
        "classInfo" to mapOf("cabinCode" to f.cabin, "type" to if (f.cabin == "C") "business" else "economy"),
        "capacity" to f.seats, "seats" to f.seats, "remainingSeats" to f.seats, "flightNumber" to f.number,
        "details" to linkedMapOf("name" to f.airline.name, "logoUrl" to "static/${f.airline.code}.png"),
        "spec" to linkedMapOf("classCode" to f.cabin, "typeCode" to if (f.charter) "charter" else "systemic"),
        "departure" to linkedMapOf("code" to f.origin.code, "cityName" to f.origin.city, "name" to f.origin.name),
        "isRefundable" to true, "isExchangeable" to false,
        // Fares as the app shows them, in toman (a tenth of a rial amount).
        "priceInfo" to linkedMapOf("price" to f.adultPriceRial / 10),
        "passengerCounts" to linkedMapOf("adultPrice" to f.adultPriceRial / 10, "childPrice" to f.priceRial("child") / 10, "infantPrice" to f.priceRial("infant") / 10)
    )

    private fun searchAirports(r: Request): Any =
        ok(mapOf("airports" to Travel.searchAirports(r.query["match"] ?: "").map(::airportJson)))

    private fun airportParam(code: String?): Travel.Airport =
        Travel.airport(code ?: "") ?: throw ApiError(400, "unknownAirport", "Unknown airport: $code")

    private fun dayFlights(origin: Travel.Airport, destination: Travel.Airport, date: String, seatsNeeded: Int): List<Travel.Flight> {
        val start = Travel.dayStartMillis(date)
        if (start < 0) throw ApiError(400, "invalidDate", "Date is not valid: $date")
        if (start + 86_400_000L < System.currentTimeMillis()) throw ApiError(400, "pastDate", "This date has passed")
        return Travel.scheduleFor(origin, destination, date).map { flights.getOrPut(it.id) { it } }.filter { it.seats >= seatsNeeded }
    }

    /** One-way or round trip; seats are counted for adults and children (infants sit with an adult). */
    private fun searchFlights(r: Request): Any {
        val p = r.params
        val adult = p["adult"]?.toIntOrNull() ?: 0
        val child = p["child"]?.toIntOrNull() ?: 0
        val infant = p["infant"]?.toIntOrNull() ?: 0
        if (adult < 1) throw ApiError(400, "adultRequired", "At least one adult passenger is required")
        if (child < 0 || infant < 0 || infant > adult || adult + child > 9) throw ApiError(400, "invalidPassengers", "Passenger counts are not valid")
        val origin = airportParam(p["departure"])
        val destination = airportParam(p["destination"])
        if (origin.city == destination.city) throw ApiError(400, "sameCity", "Origin and destination must differ")
        val roundTrip = p["trip_type"].equals("roundTrip", true)
        val departures = dayFlights(origin, destination, p["departure_date"] ?: "", adult + child)
        val returns = if (!roundTrip) emptyList() else {
            if (Travel.dayStartMillis(p["return_date"] ?: "") < Travel.dayStartMillis(p["departure_date"] ?: ""))
                throw ApiError(400, "invalidReturnDate", "The return date is before the departure date")
            dayFlights(destination, origin, p["return_date"] ?: "", adult + child)
        }
        return ok(linkedMapOf("departures" to departures.map(::flightJson), "returns" to returns.map(::flightJson)))
    }

    private fun flightOf(id: String?): Travel.Flight =
        flights[id ?: ""] ?: throw ApiError(404, "flightNotFound", "No such flight")

    /**
     * Checks the chosen flights still have the seats; answers them with the user's previous passengers.
     * Asked for a route ("origin-destination" codes) instead, answers the route's passenger form.
     */
    private fun reserveFlight(r: Request): Any {
        val user = currentUser(r)
        r.field("route")?.let { return routeForm(user, it) }
        val seats = (r.field("adult")?.toIntOrNull() ?: 1) + (r.field("child")?.toIntOrNull() ?: 0)
        val chosen = listOfNotNull(r.field("flightId"), r.field("returnFlightId")?.takeIf { it.isNotBlank() }).map(::flightOf)
        if (chosen.isEmpty()) throw ApiError(400, "flightRequired", "A flight is required")
        chosen.firstOrNull { it.seats < seats }?.let { throw ApiError(400, "noSeats", "Not enough seats on ${it.number}") }
        return linkedMapOf("success" to true, "isSuccess" to true,
            "data" to linkedMapOf("passengers" to passengersOf(user), "departures" to chosen.map(::flightJson)))
    }

    /**
     * The details asked of each passenger type on a route: names and national code for everyone,
     * and the birth date of children and infants (their fares go by age).
     */
    private fun routeForm(user: User, route: String): Any {
        val codes = route.split('-')
        if (codes.size != 2) throw ApiError(400, "invalidRoute", "Route is not valid: $route")
        val origin = airportParam(codes[0])
        val destination = airportParam(codes[1])
        val fields = listOf("adult", "child", "infant").map { type ->
            linkedMapOf("type" to type, "hasFirstName" to true, "hasLastName" to true, "hasNationalCode" to true,
                "hasBirthDate" to (type != "adult"), "hasEmail" to false, "hasPhone" to false)
        }
        return linkedMapOf("success" to true, "isSuccess" to true, "data" to linkedMapOf(
            "contactPhone" to user.phone, "contactEmail" to null, "fields" to fields,
            "passengers" to passengersOf(user), "departures" to emptyList<Any>(),
            "route" to "${origin.code}-${destination.code}"))
    }

    private fun passengersOf(user: User): List<Map<String, String>> =
        tickets.values.filter { it.userId == user.id }.flatMap { it.passengers }.map { it.passenger + mapOf("passengerType" to it.type) }
            .distinctBy { it["nationalCode"] ?: it["passportNumber"] ?: (it["firstName"] + it["lastName"]) }

    private fun previousPassengers(r: Request): Any =
        linkedMapOf("success" to true, "isSuccess" to true, "data" to mapOf("passengers" to passengersOf(currentUser(r))))

    /** The check digit rule of Iranian national codes. */
    private fun validNationalCode(code: String): Boolean {
        if (!Regex("\\d{10}").matches(code) || code.all { it == code[0] }) return false
        val rest = (0 until 9).sumOf { (code[it] - '0') * (10 - it) } % 11
        return (code[9] - '0') == if (rest < 2) rest else 11 - rest
    }

    /** Books the flights for the passengers (seats taken now); the ticket is issued once the invoice is paid. */
    private fun bookFlight(r: Request): Any {
        val user = currentUser(r)
        val json = r.json() ?: throw ApiError(400, "badRequest", "A JSON body is required")
        val legs = listOfNotNull(json.get("flightId")?.takeIf { !it.isJsonNull }?.asString,
            json.get("returnFlightId")?.takeIf { !it.isJsonNull }?.asString?.takeIf { it.isNotBlank() }).map(::flightOf)
        if (legs.isEmpty()) throw ApiError(400, "flightRequired", "A flight is required")
        val people = json.getAsJsonArray("passengers")?.map { e ->
            e.asJsonObject.entrySet().filter { it.value.isJsonPrimitive }.associate { it.key to it.value.asString }
                // the app's passenger form fills "name" as the first name
                .let { p -> if (p["firstName"].isNullOrBlank() && p["name"] != null) p + ("firstName" to p.getValue("name")) else p }
        }.orEmpty()
        if (people.isEmpty()) throw ApiError(400, "passengersRequired", "Passengers are required")
        val types = people.map { (it["passengerType"] ?: it["type"] ?: "adult").lowercase() }
        if (types.none { it == "adult" }) throw ApiError(400, "adultRequired", "At least one adult passenger is required")
        if (types.count { it == "infant" } > types.count { it == "adult" }) throw ApiError(400, "invalidPassengers", "Each infant needs an adult")
        people.forEachIndexed { i, p ->
            if (p["firstName"].isNullOrBlank() || p["lastName"].isNullOrBlank()) throw ApiError(400, "nameRequired", "Passenger ${i + 1}: name is required")
            val foreign = p["nationality"]?.let { !it.equals("ir", true) } ?: false
            if (foreign && p["passportNumber"].isNullOrBlank()) throw ApiError(400, "passportRequired", "Passenger ${i + 1}: passport number is required")
            if (!foreign && !validNationalCode(asciiDigits(p["nationalCode"] ?: p["nationalId"] ?: ""))) throw ApiError(400, "invalidNationalCode", "Passenger ${i + 1}: national code is not valid")
        }
        val seats = types.count { it != "infant" }
        legs.firstOrNull { it.seats < seats }?.let { throw ApiError(400, "noSeats", "Not enough seats on ${it.number}") }
        val ticketPassengers = legs.flatMap { f -> people.mapIndexed { i, p -> TicketPassenger(newDigits(8), f.id, p, types[i], f.priceRial(types[i])) } }
        legs.forEach { it.seats -= seats }
        val first = legs.first()
        val tx = newTx(user, "flight", "Flight ${first.origin.code}-${first.destination.code}", ticketPassengers.sumOf { it.priceRial },
            mapOf("description" to legs.joinToString(" / ") { "${it.number} ${it.date} ${it.departureTime}" }))
        tickets[tx.identifier] = Ticket(tx.identifier, user.id, legs.map { it.id }, ticketPassengers)
        return paymentUrl(r, tx, user)
    }

    private fun ticketJson(t: Ticket): Map<String, Any?> = linkedMapOf(
        "flights" to t.flightIds.mapNotNull { flights[it] }.map(::flightJson),
        "passengers" to t.passengers.map(::ticketPassengerJson)
    )

    /** A ticket as the app's ticket card and ticket detail read it (detail.info.body.summary, detail.journey). */
    private fun ticketDetailJson(t: Ticket, tx: Tx): Map<String, Any?> {
        val legs = t.flightIds.mapNotNull { flights[it] }
        val first = legs.first()
        val people = t.passengers.filter { it.flightId == first.id }
        fun count(type: String) = people.count { it.type.lowercase() == type }
        return linkedMapOf(
            "info" to mapOf("body" to mapOf("summary" to linkedMapOf(
                "items" to legs.map { f ->
                    linkedMapOf("origin" to mapOf("name" to f.origin.city), "destination" to mapOf("name" to f.destination.city),
                        "carrier" to mapOf("name" to f.airline.name, "logoUrl" to "static/${f.airline.code}.png"), "date" to f.date)
                },
                "passengerCounts" to mapOf("adult" to count("adult"), "child" to count("child"), "newBorn" to count("infant")),
                "orderNumber" to tx.trackingCode
            ))),
            // a departure ticket names its leg (the refund asks for that leg)
            "flight" to mapOf("trip" to mapOf("departure" to first.date)),
            "journey" to linkedMapOf(
                "flightInfo" to mapOf("segment" to linkedMapOf("code" to first.number, "fare" to mapOf("amount" to "%,d Toman".format(Locale.US, tx.amountRial / 10)),
                    "tickets" to people.map { mapOf("number" to it.id) })),
                "passengers" to people.map { mapOf("type" to it.type.lowercase(), "name" to "${it.passenger["firstName"]} ${it.passenger["lastName"]}") }
            )
        )
    }

    private fun ticketPassengerJson(p: TicketPassenger): Map<String, Any?> = linkedMapOf(
        "id" to p.id, "flightId" to p.flightId, "firstName" to p.passenger["firstName"], "lastName" to p.passenger["lastName"],
        "fullName" to "${p.passenger["firstName"]} ${p.passenger["lastName"]}", "passengerType" to p.type,
        "amount" to p.priceRial, "penalty" to p.penaltyRial, "status" to p.status
    )

    private fun paidTicket(user: User, id: String?): Pair<Ticket, Tx> {
        val ticket = tickets[id ?: ""]?.takeIf { it.userId == user.id } ?: throw ApiError(404, "ticketNotFound", "No such ticket")
        val tx = transactions.getValue(ticket.identifier)
        if (tx.status != "success") throw ApiError(400, "ticketNotIssued", "This ticket is not paid")
        return ticket to tx
    }

    private fun ticketLink(r: Request): Any {
        val (_, tx) = paidTicket(currentUser(r), r.params["id"])
        val url = "${r.baseUrl}ticket/flight/file/${tx.token}"
        return ok(linkedMapOf("url" to url, "pdfUrl" to url))
    }

    private fun ticketFile(r: Request): Any {
        val tx = transactions.values.firstOrNull { it.token == r.params["token"] && it.status == "success" } ?: throw ApiError(404, "ticketNotFound", "No such ticket")
        val ticket = tickets.getValue(tx.identifier)
        val rows = ticket.passengers.joinToString("") { p ->
            val f = flights.getValue(p.flightId)
            "<tr><td>${p.passenger["firstName"]} ${p.passenger["lastName"]}</td><td>${f.number}</td><td>${f.origin.code}-${f.destination.code}</td><td>${f.date} ${f.departureTime}</td><td>${p.status}</td></tr>"
        }
        return "<html><body><h1>${tx.title}</h1><p>${tx.trackingCode}</p><table>$rows</table></body></html>".toByteArray()
    }

    /** The passengers of a paid ticket still to be refunded, on the return leg only when tripType is "return". */
    private fun refundable(ticket: Ticket, tripType: String?): List<TicketPassenger> {
        val legs = if (tripType.equals("return", true)) ticket.flightIds.drop(1) else ticket.flightIds
        return ticket.passengers.filter { it.flightId in legs && it.status == "booked" }
    }

    private fun penaltyOf(p: TicketPassenger, reason: String?): Long =
        p.priceRial * Travel.penaltyPercent(flights.getValue(p.flightId), reason, System.currentTimeMillis()) / 100

    private fun refundPenalty(r: Request): Any {
        val user = currentUser(r)
        val json = r.json() ?: throw ApiError(400, "badRequest", "A JSON body is required")
        val (ticket, _) = paidTicket(user, json.get("identifier")?.asString)
        val reason = json.get("reason")?.takeIf { !it.isJsonNull }?.asString
        val list = refundable(ticket, json.get("tripType")?.takeIf { !it.isJsonNull }?.asString)
        if (list.isEmpty()) throw ApiError(400, "nothingToRefund", "No passenger of this ticket can be refunded")
        val legs = list.map { it.flightId }.distinct().map { flights.getValue(it) }
        return ok(mapOf("passengers" to list.map { mapOf("passenger" to ticketPassengerJson(it), "amount" to it.priceRial, "penalty" to penaltyOf(it, reason)) },
            "segments" to legs.map { f -> mapOf("origin" to mapOf("name" to f.origin.city), "destination" to mapOf("name" to f.destination.city),
                "date" to f.date, "details" to mapOf("airlineName" to f.airline.name, "logoUrl" to "static/${f.airline.code}.png")) }))
    }

    /** Refunds the chosen passengers: the fare less the penalty goes to the wallet and the seat is freed. */
    private fun refundFlight(r: Request): Any {
        val user = currentUser(r)
        val json = r.json() ?: throw ApiError(400, "badRequest", "A JSON body is required")
        val (ticket, tx) = paidTicket(user, json.get("identifier")?.asString)
        val reason = json.get("reason")?.takeIf { !it.isJsonNull }?.asString
        val ids = json.getAsJsonObject("personId")?.getAsJsonArray("ids")?.map { it.asString }.orEmpty()
        if (ids.isEmpty()) throw ApiError(400, "passengerRequired", "Choose the passengers to refund")
        val open = refundable(ticket, json.get("tripType")?.takeIf { !it.isJsonNull }?.asString)
        val chosen = ids.map { id -> open.firstOrNull { it.id == id } ?: throw ApiError(400, "notRefundable", "Passenger $id can't be refunded") }
        chosen.forEach { p ->
            p.penaltyRial = penaltyOf(p, reason)
            p.status = "refunded"
            if (p.type != "infant") flights.getValue(p.flightId).seats++
            deposit(user, p.priceRial - p.penaltyRial, "Refund ${tx.title}", tx.identifier)
        }
        return ok(mapOf("transactions" to listOf(txJson(tx))), "Refunded")
    }

    // ---- car services ----

    private fun savedItemJson(s: SavedItem): Map<String, Any?> = linkedMapOf(
        "identifier" to s.identifier, "id" to s.identifier, "billType" to s.type, "billTitle" to s.title,
        "vinNumber" to s.number.takeIf { s.type == "vehicle" }, "licenseNumber" to s.number.takeIf { s.type != "vehicle" },
        "plateNumber" to s.plate, "vehicleType" to s.vehicleType,
        // as the saved cards the my-cars screen lists: its type, title, and number (as the card's bill id)
        "type" to s.type, "title" to s.title, "subtitle" to s.number, "details" to mapOf("bill" to mapOf("billId" to s.number))
    )

    private fun userItems(user: User): Any {
        val list = vehicles.filter { it.userId == user.id }.map(::savedItemJson)
        return ok(linkedMapOf("bills" to list, "savedBills" to list))
    }

    /** Saves a vehicle (its VIN or card number) or a driving licence (its number); its records are fixed now. */
    private fun saveUserItem(r: Request): Any {
        val user = currentUser(r)
        val json = r.json() ?: throw ApiError(400, "badRequest", "A JSON body is required")
        fun str(vararg names: String) = names.firstNotNullOfOrNull { n -> json.get(n)?.takeIf { !it.isJsonNull }?.asString?.trim()?.takeIf { it.isNotEmpty() } }
        val type = when (str("billType", "bill_type")?.lowercase()) {
            "vehicle", "7" -> "vehicle"
            "drivinglicense", "drivinglicence", "licence", "license", "8" -> "drivingLicense"
            else -> throw ApiError(400, "invalidType", "Only vehicles and driving licences can be saved here")
        }
        val number = if (type == "vehicle") str("vinNumber", "carCardNumber", "car_number") else str("licenseNumber", "driving_number")
        if (number == null) throw ApiError(400, "numberRequired", if (type == "vehicle") "The vehicle number is required" else "The licence number is required")
        if (vehicles.any { it.userId == user.id && it.type == type && it.number == number }) throw ApiError(400, "alreadySaved", "This one is saved already")
        val item = SavedItem(newDigits(8), user.id, type, str("billTitle", "bill_guild_code") ?: number, number, str("plateNumber", "plate") ?: "", str("vehicle_type", "vehicleType") ?: "")
        if (type == "vehicle") item.vehicle = Travel.vehicleRecord(number, item.plate, System.currentTimeMillis())
        else item.licence = Travel.licenceRecord(number)
        vehicles.add(item)
        return userItems(user)
    }

    private fun deleteUserItem(r: Request): Any {
        val user = currentUser(r)
        if (!vehicles.removeIf { it.userId == user.id && it.identifier == r.params["identifier"] }) throw ApiError(404, "notFound", "No such item")
        return userItems(user)
    }

    private fun savedVehicle(r: Request): SavedItem {
        val user = currentUser(r)
        val vin = r.field("vin")?.trim().orEmpty()
        if (vin.isEmpty()) throw ApiError(400, "vinRequired", "The vehicle number is required")
        return vehicles.firstOrNull { it.userId == user.id && it.type == "vehicle" && it.number == vin }
            ?: throw ApiError(404, "vehicleNotFound", "Save this vehicle first")
    }

    private fun technicalInspection(r: Request): Any {
        val v = savedVehicle(r).vehicle!!
        return ok(linkedMapOf(
            "vin" to v.vin, "expireDate" to v.inspectionExpire, "isExpired" to !v.inspectionValid,
            "status" to if (v.inspectionValid) "valid" else "expired", "statusEn" to if (v.inspectionValid) "valid" else "expired",
            "statusDescription" to if (v.inspectionValid) "Inspection valid until ${v.inspectionExpire}" else "Inspection expired on ${v.inspectionExpire}"
        ))
    }

    private fun drivingAccident(r: Request): Any = ok(mapOf("accidents" to savedVehicle(r).vehicle!!.accidents))

    private fun negativeScore(r: Request): Any {
        val user = currentUser(r)
        val number = r.field("licenseNumber")?.trim().orEmpty()
        if (number.isEmpty()) throw ApiError(400, "licenseRequired", "The licence number is required")
        val l = vehicles.firstOrNull { it.userId == user.id && it.type == "drivingLicense" && it.number == number }?.licence
            ?: throw ApiError(404, "licenseNotFound", "Save this licence first")
        return ok(linkedMapOf("licenseNumber" to l.licenseNumber, "offenseCount" to l.offenseCount.toString(), "negativeScore" to l.negativeScore.toString()))
    }

    // ---- bill inquiries (v2): what is due for an id, from the id and the bills paid here ----

    private fun isPaid(bill: Bills.Bill): Boolean = transactions.values.any {
        it.type == "bill" && it.status == "success" && it.details["billId"] == bill.billId && it.details["paymentId"] == bill.paymentId
    }

    private fun inquiryInfo(bill: Bills.Bill): Map<String, Any?> = linkedMapOf(
        "id" to bill.billId, "type" to bill.type, "typeId" to bill.typeId.toString(),
        "billId" to bill.billId, "paymentId" to bill.paymentId,
        "priceRial" to bill.amountRial, "priceToman" to bill.amountRial / 10, "price" to bill.amountRial,
        "currentDate" to isoDate(System.currentTimeMillis())
    )

    /** The current period's bill of a water (1), electricity (2) or gas (3) bill id, while unpaid. */
    private fun utilityInquiry(typeId: Int, rawBillId: String): Any {
        val (billId, idType) = Bills.checkBillId(asciiDigits(rawBillId))
        if (idType != typeId) throw ApiError(400, "invalidBillId", "This bill id is not of this service")
        return ok(mapOf("list" to listOf(Bills.ofPeriod(billId, 1)).filterNot(::isPaid).map(::inquiryInfo)))
    }

    /** Gas by bill id, or by customer (subscription) number: the customer's bill id follows from it. */
    private fun gasInquiry(r: Request): Any {
        val id = asciiDigits(r.params["gasId"] ?: "")
        return when (r.params["type"]) {
            "billId" -> utilityInquiry(3, id)
            "customerId" -> {
                if (id.length !in 6..15) throw ApiError(400, "invalidCustomerId", "Subscription number is not valid")
                utilityInquiry(3, Bills.billIdFor(id.takeLast(8), "1", 3))
            }
            else -> throw ApiError(400, "invalidType", "Unknown inquiry type")
        }
    }

    /** A phone line's mid-term (period 1) and final-term (period 2) bills, while unpaid. */
    private fun phoneBills(number: String, typeId: Int, operator: String?): Any {
        val billId = Bills.checkBillId(Bills.billIdFor(number.takeLast(8), "0", typeId)).first
        val bills = listOf("midTerm" to 1, "finalTerm" to 2).map { (title, period) -> title to Bills.ofPeriod(billId, period) }
            .filterNot { isPaid(it.second) }
            .map { (title, bill) ->
                linkedMapOf(
                    "title" to title, "id" to bill.billId, "price" to bill.amountRial, "operator" to operator?.uppercase(),
                    "rows" to listOf(mapOf("title" to "billId", "value" to bill.billId), mapOf("title" to "paymentId", "value" to bill.paymentId))
                )
            }
        return ok(mapOf("bills" to bills))
    }

    private fun landlineInquiry(r: Request): Any {
        val number = asciiDigits(r.params["phoneNumber"] ?: "")
        if (!Regex("0[1-8]\\d{9}").matches(number)) throw ApiError(400, "invalidPhone", "Phone number is not valid")
        return phoneBills(number, 4, null)
    }

    private fun mobileBillInquiry(r: Request): Any {
        val operator = r.params["operator"]
        if (operator !in listOf("mci", "irancell", "rightel")) throw ApiError(400, "invalidOperator", "Unknown operator")
        val phone = normalizePhone(r.params["phoneNumber"] ?: "")
        if (!Regex("09\\d{9}").matches(phone)) throw ApiError(400, "invalidPhone", "Phone number is not valid")
        return phoneBills(phone, 5, operator)
    }

    /** Car services run in the app, except traffic fines, which have no page of their own there: those open the fines page. */
    private fun carServicesToggle(r: Request): Any {
        val inApp = mapOf("isExternal" to false)
        return ok(linkedMapOf("myCars" to inApp, "technicalInspection" to inApp, "carAccidents" to inApp, "negativeScore" to inApp,
            "carFines" to mapOf("isExternal" to true, "externalUrl" to "${r.baseUrl}services/rahvar/fines")))
    }

    /** The traffic fines page (an outside site for the app): a form for a car card barcode, and that card's unpaid fines. */
    @Suppress("UNCHECKED_CAST")
    private fun finesPage(r: Request): Any {
        val fines = r.query["barcode"]?.let { barcode ->
            r.params = mapOf("barcode" to barcode)
            val info = ((ticketsInquiry(r) as Map<String, Any?>)["data"] as Map<String, Any?>)["info"] as Map<String, Any?>
            (info["tickets"] as List<Map<String, Any?>>).joinToString("") { "<li>${it["title"]}: ${it["priceRial"]} rial</li>" }
        }.orEmpty()
        return ("<html><body><h1>Traffic fines</h1><form><input name=\"barcode\"><button>Inquire</button></form>" +
            "<ul>$fines</ul></body></html>").toByteArray()
    }

    /** The unpaid traffic fines of a car card barcode: how many and how much follow from the barcode. */
    private fun ticketsInquiry(r: Request): Any {
        val barcode = asciiDigits(r.params["barcode"] ?: "")
        if (barcode.length !in 8..16) throw ApiError(400, "invalidBarcode", "Barcode is not valid")
        val count = 1 + barcode.sumOf { it - '0' } % 3
        val tickets = (1..count).map { i -> i to Bills.ofPeriod(Bills.checkBillId(Bills.billIdFor(barcode.takeLast(6) + i, "1", 9)).first, i) }
            .filterNot { isPaid(it.second) }
        val plate = "${barcode.take(2)}-${barcode.substring(2, 5)}-${barcode.substring(5, 7)}"
        // each fine's title and date: its number on the car card, and the day it was written (a day per fine before today)
        return ok(mapOf("info" to linkedMapOf("plateNumber" to plate, "tickets" to tickets.map { (i, t) ->
            inquiryInfo(t) + mapOf("title" to "Fine $i of $plate", "date" to isoDate(System.currentTimeMillis() - i * 86_400_000L).take(10))
        })))
    }

    // ---- saved bills ----

    /** Bills, vehicles and licences share user/bills: vehicles and licences go to the car services' store. */
    private val carTypes = setOf("vehicle", "7", "drivinglicense", "drivinglicence", "licence", "license", "8")

    private fun savedBillsAndCars(r: Request): Any {
        val user = currentUser(r)
        val cars = vehicles.filter { it.userId == user.id }.map(::savedItemJson)
        return ok(mapOf("cards" to user.bills + cars, "items" to user.bills, "savedBills" to user.bills + cars, "bills" to cars))
    }

    private fun saveBillOrCar(r: Request): Any {
        val type = r.json()?.let { j -> listOf("billType", "bill_type").firstNotNullOfOrNull { j.get(it)?.takeIf { e -> !e.isJsonNull }?.asString } }
        return if (type?.lowercase() in carTypes) saveUserItem(r) else addUserBill(r)
    }

    private fun deleteBillOrCar(r: Request): Any =
        if (vehicles.any { it.identifier == r.params["identifier"] }) deleteUserItem(r) else deleteUserBill(r)

    /** The same saved list under the names the screens read it by. */
    private fun userBills(user: User): Any =
        ok(mapOf("cards" to user.bills, "items" to user.bills, "savedBills" to user.bills))

    private fun addUserBill(r: Request): Any {
        val user = currentUser(r)
        val body = r.json() ?: throw ApiError(400, "invalidBody", "Request body is not valid")
        fun field(name: String) = body.get(name)?.takeIf { !it.isJsonNull }?.asString?.trim().orEmpty()
        val type = field("billType")
        val number = when (type) {
            "mobile", "landline" -> normalizePhone(field("phoneNumber"))
            "gas" -> asciiDigits(field("gasSubscriptionCode")).ifEmpty { asciiDigits(field("billId")) }
            "ticket", "municipality" -> asciiDigits(field("carCardNumber"))
            "water", "electricity" -> Bills.checkBillId(asciiDigits(field("billId"))).first
            else -> throw ApiError(400, "invalidBillType", "Bill type is not valid")
        }
        if (number.isEmpty()) throw ApiError(400, "numberRequired", "The bill number is required")
        if (user.bills.any { it["type"] == type && it["subtitle"] == number }) throw ApiError(400, "billExists", "This bill is already saved")
        val details = linkedMapOf<String, Any?>(
            "billIdInfo" to mapOf("number" to number), "subscriptionInfo" to mapOf("number" to number),
            "phone" to mapOf("number" to number, "operator" to field("provider")), "bill" to mapOf("billId" to number)
        )
        user.bills.add(linkedMapOf("identifier" to newDigits(10), "type" to type, "title" to field("billTitle").ifEmpty { type }, "subtitle" to number, "details" to details))
        return userBills(user)
    }

    private fun deleteUserBill(r: Request): Any {
        val user = currentUser(r)
        if (!user.bills.removeAll { it["identifier"] == r.params["identifier"] }) throw ApiError(404, "billNotFound", "No such bill")
        return userBills(user)
    }

    // ---- shortcuts ----

    private fun shortcuts(user: User): Any =
        // a mobile top-up is repeated from its shortcut as "mobileTopUp" (BaseActivity.showShortcut)
        ok(mapOf("shortcuts" to user.shortcuts.mapNotNull { transactions[it] }.map { txJson(it) + if (it.type == "topUp") mapOf("type" to "mobileTopUp") else emptyMap() }))

    private fun addShortcut(r: Request): Any {
        val user = currentUser(r)
        val id = r.field("transactionId") ?: throw ApiError(400, "transactionRequired", "The transaction is required")
        val tx = transactions[id]?.takeIf { it.userId == user.id } ?: throw ApiError(404, "transactionNotFound", "No such transaction")
        if (tx.identifier !in user.shortcuts) user.shortcuts.add(tx.identifier)
        return shortcuts(user)
    }

    private fun deleteShortcut(r: Request): Any {
        val user = currentUser(r)
        if (!user.shortcuts.remove(r.params["identifier"])) throw ApiError(404, "shortcutNotFound", "No such shortcut")
        return shortcuts(user)
    }

    // ---- mobile top-up and internet packages, favourite numbers ----

    private fun mobileOf(r: Request): String {
        val phone = normalizePhone(r.field("mobile", "phone", "phoneNumber", "number") ?: "")
        if (!Regex("09\\d{9}").matches(phone)) throw ApiError(400, "invalidPhone", "Phone number is not valid")
        return phone
    }

    private fun internetPackages(r: Request): Any {
        val phone = normalizePhone(r.params["phone"] ?: "")
        if (!Regex("09\\d{9}").matches(phone)) throw ApiError(400, "invalidPhone", "Phone number is not valid")
        return ok(mapOf("categories" to money.packageCategories(r.params["provider"] ?: "", r.params["sim_type"] ?: "")))
    }

    private fun mobileTopup(r: Request): Any {
        val user = currentUser(r)
        val phone = mobileOf(r)
        val operator = r.field("operator", "provider")?.uppercase()?.takeIf { it in money.operatorPrefixes } ?: money.operatorOf(phone) ?: throw ApiError(400, "unknownOperator", "Operator is not known")
        val amount = r.field("amountRial", "amount", "priceRial")?.let { asciiDigits(it) }?.toLongOrNull()
            ?: throw ApiError(400, "invalidAmount", "Amount is not valid")
        if (amount < 10_000 || amount > 2_000_000) throw ApiError(400, "invalidAmount", "Amount must be between 10,000 and 2,000,000 rial")
        val chargeType = if (r.field("type") == "pin") "normal" else "direct"
        val topUp = mapOf("isCharge" to true, "amount" to amount, "chargeType" to chargeType, "phoneNumber" to phone,
            // the request it was bought with, which the app sends again to repeat it (the receipt's repeat row, a shortcut)
            "request" to mapOf("mobile" to mapOf("number" to phone), "operator" to operator, "amountRial" to amount, "isDirect" to (chargeType == "direct")))
        val tx = newTx(user, "topUp", "$operator top-up $phone", amount, mapOf("description" to phone, "topUp" to topUp, "detail" to mapOf("topUp" to topUp)))
        return paymentUrl(r, tx, user)
    }

    private fun mobileInternet(r: Request): Any {
        val user = currentUser(r)
        val phone = mobileOf(r)
        val id = r.field("packageId", "id", "package") ?: throw ApiError(400, "packageRequired", "A package is required")
        val pack = money.packages.firstOrNull { it.id == id } ?: throw ApiError(404, "packageNotFound", "No such package")
        val operator = r.field("operator", "provider")?.uppercase()?.takeIf { it in money.operatorPrefixes } ?: money.operatorOf(phone)
        if (operator != null && pack.operator != operator) throw ApiError(400, "packageOfAnotherOperator", "This package is not of this number's operator")
        val tx = newTx(user, "topUp", "${pack.operator} ${pack.title} $phone", pack.priceRial, mapOf("description" to phone,
            "topUp" to mapOf("isCharge" to false, "amount" to pack.priceRial, "chargeType" to pack.simType, "phoneNumber" to phone)))
        return paymentUrl(r, tx, user)
    }

    private fun favoritesJson(user: User): Any = money.favorites[user.id].orEmpty().let { ok(mapOf("favoriteNumbers" to it, "numbers" to it)) }

    /** PUT adds a number, PATCH replaces the one with the same number (its name/alias). */
    private fun saveFavoriteNumber(r: Request): Any {
        val user = currentUser(r)
        val json = r.json() ?: throw ApiError(400, "badRequest", "A JSON body is required")
        val phone = normalizePhone(json.get("phone")?.takeIf { !it.isJsonNull }?.asString ?: json.get("number")?.takeIf { !it.isJsonNull }?.asString ?: "")
        if (!Regex("09\\d{9}").matches(phone)) throw ApiError(400, "invalidPhone", "Phone number is not valid")
        val name = json.get("name")?.takeIf { !it.isJsonNull }?.asString ?: json.get("alias")?.takeIf { !it.isJsonNull }?.asString
        val list = money.favorites.getOrPut(user.id) { ArrayList() }
        val old = list.indexOfFirst { it["phone"] == phone }
        val entry = linkedMapOf("id" to phone, "phone" to phone, "number" to phone, "name" to name, "alias" to name)
        if (old >= 0) list[old] = entry else list.add(entry)
        return favoritesJson(user)
    }

    private fun deleteFavoriteNumber(r: Request): Any {
        val user = currentUser(r)
        val phone = normalizePhone(r.field("phoneNumber") ?: "")
        if (money.favorites[user.id]?.removeAll { it["phone"] == phone || it["id"] == phone } != true)
            throw ApiError(404, "numberNotFound", "This number is not a favourite")
        return favoritesJson(user)
    }

    // ---- banks, IBANs, withdrawal, card-to-card ----

    private fun banksJson(): List<Map<String, Any?>> = money.banks.map {
        linkedMapOf("code" to it[0], "title" to it[1], "gatewayCode" to it[2], "isActive" to true, "isAvailable" to false,
            "isLocked" to false, "isComingSoon" to false, "logo" to null)
    }

    private fun saveIban(r: Request): Any {
        val user = currentUser(r)
        val raw = r.field("iban") ?: ""
        if (!money.validIban(raw)) throw ApiError(400, "invalidIban", "IBAN is not valid")
        val iban = money.normalIban(raw)
        val list = money.ibans.getOrPut(user.id) { ArrayList() }
        val old = list.firstOrNull { it.iban == iban }
        if (r.method == "POST" && old != null) throw ApiError(400, "ibanExists", "This IBAN is already saved")
        if (r.method == "PUT" && old == null) throw ApiError(404, "ibanNotFound", "No such IBAN")
        val item = old ?: Money.Iban(iban, "", "", "").also { list.add(it) }
        item.fname = r.field("fname") ?: ""
        item.lname = r.field("lname") ?: ""
        item.bank = r.field("bank") ?: ""
        return done("IBAN saved")
    }

    private fun deleteIban(r: Request): Any {
        val user = currentUser(r)
        val iban = money.normalIban(r.field("iban") ?: "")
        if (money.ibans[user.id]?.removeAll { it.iban == iban } != true) throw ApiError(404, "ibanNotFound", "No such IBAN")
        return done("IBAN deleted")
    }

    private fun withdrawCredit(r: Request): Any {
        val user = currentUser(r)
        val iban = money.normalIban(r.field("iban") ?: "")
        if (money.ibans[user.id].orEmpty().none { it.iban == iban }) throw ApiError(400, "ibanNotFound", "Choose one of your IBANs")
        val amount = r.field("amountRial")?.let { asciiDigits(it) }?.toLongOrNull() ?: throw ApiError(400, "invalidAmount", "Amount is not valid")
        if (amount <= 0) throw ApiError(400, "invalidAmount", "Amount is not valid")
        if (amount > user.creditRial) throw ApiError(400, "insufficientCredit", "Wallet balance is not enough")
        val tx = newTx(user, "withdrawal", "Withdrawal to $iban", amount, mapOf("description" to iban))
        deposit(user, -amount, tx.title, tx.identifier)
        tx.status = "success"
        tx.paymentMethod = "wallet"
        tx.trackingCode = newDigits(10)
        return linkedMapOf("success" to true, "info" to "Withdrawal registered", "data" to linkedMapOf("description" to tx.title, "transactions" to listOf(txJson(tx))))
    }

    /** The path's secret is the caller's access token or its SHA-256 (hex), as AuthSession makes them. */
    private fun transferToken(r: Request): String {
        currentUser(r)
        val token = r.authorization!!.trim().split(' ').last()
        val secret = r.params["secret"]
        if (secret != token && secret != Money.hex(Money.sha256(token))) throw ApiError(403, "badSecret", "The request is not signed for this session")
        return token
    }

    private fun transferOf(r: Request): Money.Transfer {
        val user = currentUser(r)
        return money.transfers[r.query["identifier"]]?.takeIf { it.userId == user.id } ?: throw ApiError(404, "transferNotFound", "No such transfer")
    }

    /** Initiation: the body's "data" is the AuthSession-encrypted JSON of MoneyTransferInitiateRequest. */
    private fun initiateTransfer(r: Request): Any {
        val token = transferToken(r)
        val user = currentUser(r)
        val encoded = r.json()?.get("data")?.asString ?: throw ApiError(400, "badRequest", "Encrypted data is required")
        val plain = try { JsonParser.parseString(Money.decrypt(token, encoded)).asJsonObject } catch (e: Exception) { throw ApiError(400, "badEncryption", "The request can't be read") }
        fun text(name: String) = plain.get(name)?.takeIf { !it.isJsonNull }?.asString?.let { asciiDigits(it) } ?: ""
        val source = text("sourcePan")
        val destination = text("destinationPan")
        if (!money.validPan(source)) throw ApiError(400, "invalidSourceCard", "Source card number is not valid")
        if (!money.validPan(destination) || destination == source) throw ApiError(400, "invalidDestinationCard", "Destination card number is not valid")
        val amount = text("amountRial").toLongOrNull() ?: throw ApiError(400, "invalidAmount", "Amount is not valid")
        if (amount < 10_000 || amount > 500_000_000) throw ApiError(400, "invalidAmount", "Amount must be between 10,000 and 500,000,000 rial")
        val receiver = money.cards[destination]?.holder ?: throw ApiError(404, "destinationCardNotFound", "Destination card is not known")
        val transfer = Money.Transfer(newDigits(12), user.id, source, destination, amount, plain.get("description")?.takeIf { !it.isJsonNull }?.asString)
        money.transfers[transfer.identifier] = transfer
        return ok(linkedMapOf("identifier" to transfer.identifier, "receiverName" to receiver, "sourcePan" to source,
            "destinationPan" to destination, "amountRial" to amount.toString()))
    }

    /** A one-time card password for the transfer, sent by SMS to the user. */
    private fun sendTransferPassword(r: Request): Any {
        transferToken(r)
        val transfer = transferOf(r)
        if (r.json()?.get("cardNumber")?.takeIf { !it.isJsonNull }?.asString?.let { asciiDigits(it) } != transfer.sourcePan)
            throw ApiError(400, "wrongSourceCard", "The card is not this transfer's source card")
        val otp = newDigits(6)
        transfer.otp = otp
        sendSms(usersByPhone.values.first { it.id == transfer.userId }.phone, otp)
        return done("A card password was sent")
    }

    /** Confirmation: CVV2, expiry and password (static or the one-time one) of the source card. */
    private fun confirmTransfer(r: Request): Any {
        transferToken(r)
        val user = currentUser(r)
        val transfer = transferOf(r)
        if (transfer.status != "initiated") throw ApiError(400, "transferDone", "This transfer is already done")
        val json = r.json() ?: throw ApiError(400, "badRequest", "A JSON body is required")
        fun text(name: String) = json.get(name)?.takeIf { !it.isJsonNull }?.asString?.let { asciiDigits(it) } ?: ""
        val card = money.cards[transfer.sourcePan] ?: throw ApiError(400, "sourceCardNotFound", "Source card is not known")
        if (text("cvv2") != card.cvv2) throw ApiError(400, "wrongCvv2", "CVV2 is not correct")
        if (text("expireDate") != asciiDigits(card.expiry)) throw ApiError(400, "wrongExpiry", "Expiry date is not correct")
        val password = text("password")
        if (password != card.password && (transfer.otp == null || password != transfer.otp)) throw ApiError(400, "wrongPassword", "Card password is not correct")
        if (card.balanceRial < transfer.amountRial) throw ApiError(400, "insufficientBalance", "Card balance is not enough")
        card.balanceRial -= transfer.amountRial
        money.cards[transfer.destinationPan]!!.balanceRial += transfer.amountRial
        // the receipt (BaseActivity.showDestinationCardReceipt) shows "holderName" as the destination bank's name
        val tx = newTx(user, "cardToCard", "Card to card ${transfer.destinationPan.takeLast(4)}", transfer.amountRial,
            // the receipt shows the description as its amount line (BaseActivity.showDestinationCardReceipt)
            mapOf("description" to listOfNotNull("${transfer.amountRial / 10} toman", transfer.description).joinToString(", "),
            "destinationCard" to linkedMapOf("bankName" to money.bankTitleOf(transfer.sourcePan), "cardNumber" to transfer.sourcePan,
                "destinationCardNumber" to transfer.destinationPan, "holderName" to money.bankTitleOf(transfer.destinationPan))))
        tx.status = "success"
        tx.paymentMethod = "card"
        tx.trackingCode = newDigits(10)
        transfer.status = "success"
        transfer.txId = tx.identifier
        return linkedMapOf("success" to true, "info" to "Transfer done", "transaction" to txJson(tx), "data" to linkedMapOf("transactions" to listOf(txJson(tx))))
    }

    // ---- shop ----

    private fun shopPaid(pack: Shop.Pack) = pack.txId?.let { transactions[it]?.status == "success" } == true

    private fun shopProducts(r: Request): Any {
        val page = r.query["page"]?.toIntOrNull() ?: 0
        val size = r.query["size"]?.toIntOrNull() ?: 20
        val all = shop.products.values.filter { p ->
            r.query["productId"]?.let { p.id == it } ?: r.query["shopId"]?.let { p.storeId == it } ?: r.query["categoryId"]?.let { p.categoryId == it } ?: true
        }
        val list = ServerData.resolve(all.drop(page * size).take(size).map { shop.productJson(it) }, r.baseUrl)
        return linkedMapOf("success" to true, "products" to list, "data" to list)
    }

    /** The shop's showcase: a row of its stores and a row of its products. */
    private fun shopShowcase(r: Request): Any {
        val stores = linkedMapOf("type" to "shop", "showType" to "list", "hasMore" to false, "tag" to mapOf("persian" to "Stores"),
            "shopItems" to shop.stores.values.map { shop.storeJson(it) })
        val products = linkedMapOf("type" to "product", "showType" to "row", "hasMore" to true, "query" to Shop.ALL, "tag" to mapOf("persian" to "Products"),
            "productItems" to shop.products.values.map { shop.productJson(it) })
        return ok(mapOf("showcaseItems" to ServerData.resolve(listOf(stores, products), r.baseUrl)))
    }

    /** A showcase row's full list ("all"): the products under its tag, of one category when one is given, a page at a time. */
    private fun shopProductsByTag(r: Request): Any {
        if (r.query["componentType"] != "product" || r.query["tag"] != Shop.ALL) throw ApiError(404, "notFound", "No list of this type")
        val page = r.query["page"]?.toIntOrNull() ?: 0
        val size = r.query["numberInPage"]?.toIntOrNull() ?: 10
        val list = shop.products.values.filter { p -> r.query["categoryId"].let { it.isNullOrEmpty() || it == p.categoryId } }
        return linkedMapOf("success" to true, "products" to ServerData.resolve(list.drop(page * size).take(size).map { shop.productJson(it) }, r.baseUrl))
    }

    /** The user's open packs with their pre-invoice, totalled from the products' prices. */
    private fun shopCarts(user: User, info: String? = null): Any {
        val packs = shop.openPacks(user.id, ::shopPaid)
        val total = packs.sumOf { shop.packTotalRial(it) }
        return ok(linkedMapOf(
            "cartsCount" to packs.size, "carts" to packs.map { shop.packJson(it) },
            "preInvoice" to linkedMapOf("priceRial" to total, "discountRial" to 0, "preDiscountPrice" to total, "shippingCost" to 0,
                "cartIds" to packs.map { it.id }, "canBePayed" to (packs.isNotEmpty() && packs.all { it.addressId != null }),
                "totalProfit" to 0, "packsCount" to packs.size)
        ), info)
    }

    private fun updateShopCart(r: Request): Any {
        val user = currentUser(r)
        val body = r.json() ?: throw ApiError(400, "invalidBody", "The request is not valid")
        val product = shop.product(body.get("productId")?.takeIf { !it.isJsonNull }?.asString)
        val increment = body.get("isIncremented")?.takeIf { !it.isJsonNull }?.asBoolean ?: true
        // a product offered in colours is added in one of them
        val color = body.get("colorId")?.takeIf { !it.isJsonNull }?.asString
        if (increment && product.colors.isNotEmpty() && color !in product.colors) throw ApiError(400, "colorRequired", "Choose a colour")
        val open = shop.openPacks(user.id, ::shopPaid)
        val pack = open.firstOrNull { it.storeId == product.storeId }
            ?: Shop.Pack(shop.newId("cart"), user.id, product.storeId).also { shop.packs[it.id] = it }
        val count = pack.items[product.id] ?: 0
        if (increment) {
            if (count + 1 > product.stock) throw ApiError(400, "outOfStock", "Not enough of this product in stock")
            color?.let { pack.colors[product.id] = it }
            pack.items[product.id] = count + 1
        } else if (count <= 1) pack.items.remove(product.id) else pack.items[product.id] = count - 1
        if (pack.items.isEmpty()) shop.packs.remove(pack.id)
        return shopCarts(user)
    }

    private fun deleteShopCart(r: Request): Any {
        val user = currentUser(r)
        val id = r.json()?.get("deleteId")?.takeIf { !it.isJsonNull }?.asString
        val pack = shop.openPacks(user.id, ::shopPaid).firstOrNull { it.id == id } ?: throw ApiError(404, "cartNotFound", "No such cart")
        shop.packs.remove(pack.id)
        return shopCarts(user)
    }

    private fun cartExtraInfo(r: Request): Any {
        val user = currentUser(r)
        val pack = shop.openPacks(user.id, ::shopPaid).firstOrNull { it.id == r.field("cartId") }
            ?: throw ApiError(404, "cartNotFound", "No such cart")
        val address = shop.addresses[user.id]?.firstOrNull { it.id == r.field("addressId") }
            ?: throw ApiError(400, "addressRequired", "Choose an address for delivery")
        // the courier comes at an hour the buyer picks; the post has none
        val hour = r.field("deliveryTime")?.takeIf { r.field("deliveryMethod") == "courier" }
        if (r.field("deliveryMethod") == "courier" && hour.isNullOrBlank()) throw ApiError(400, "hourRequired", "Choose the courier's hour")
        pack.addressId = address.id
        pack.deliveryTime = hour
        pack.receiver = r.field("name")?.let { name -> name to (r.field("phone") ?: user.phone) }
        return done("Delivery information saved")
    }

    private fun addressList(user: User): Any = ok(mapOf("addresses" to shop.addresses[user.id].orEmpty().map { shop.addressJson(it) }))

    /** POST adds an address, PATCH edits the one whose addressId is given. */
    private fun saveAddress(r: Request): Any {
        val user = currentUser(r)
        val body = r.json() ?: throw ApiError(400, "invalidBody", "The request is not valid")
        fun text(name: String) = body.get(name)?.takeIf { !it.isJsonNull && it.isJsonPrimitive }?.asString?.trim().orEmpty()
        if (text("address").isEmpty()) throw ApiError(400, "addressRequired", "The address is required")
        if (!Regex("\\d{10}").matches(asciiDigits(text("postalCode")))) throw ApiError(400, "invalidPostalCode", "The postal code must be 10 digits")
        val city = body.getAsJsonObject("city")?.get("id")?.takeIf { !it.isJsonNull }?.asString
        val province = body.getAsJsonObject("province")?.get("id")?.takeIf { !it.isJsonNull }?.asString
        // a city given must be one of the given province's (or of some province when none is given)
        if (city != null && shop.provinces.none { (province == null || it.id == province) && city in it.cities })
            throw ApiError(400, "invalidCity", "Choose a city of the province")
        val list = shop.addresses.getOrPut(user.id) { ArrayList() }
        val old = list.firstOrNull { it.id == text("addressId") }
        if (r.method == "PATCH" && old == null) throw ApiError(404, "addressNotFound", "No such address")
        if (old != null) { old.title = text("title"); old.address = text("address"); old.postalCode = asciiDigits(text("postalCode")); old.cityId = city; old.provinceId = province }
        else list.add(Shop.Address(shop.newId("address"), text("title"), text("address"), asciiDigits(text("postalCode")), city, province))
        return addressList(user)
    }

    private fun deleteAddress(r: Request): Any {
        val user = currentUser(r)
        shop.addresses[user.id]?.removeIf { it.id == r.field("addressId") }
        return addressList(user)
    }

    /** One invoice for the chosen packs; each pack needs a delivery address and stock for its items. */
    private fun payShopCarts(r: Request): Any {
        val user = currentUser(r)
        val ids = r.json()?.getAsJsonArray("cartIds")?.map { it.asString }.orEmpty()
        val packs = shop.openPacks(user.id, ::shopPaid).filter { it.id in ids }
        if (packs.isEmpty()) throw ApiError(404, "cartNotFound", "No such cart")
        if (packs.any { it.addressId == null }) throw ApiError(400, "addressRequired", "Choose an address for delivery")
        for (p in packs) for ((id, q) in p.items) if (shop.product(id).stock < q) throw ApiError(400, "outOfStock", "Not enough of ${shop.product(id).title} in stock")
        val tx = newTx(user, "shop", "Shop order", packs.sumOf { shop.packTotalRial(it) }, mapOf("description" to packs.joinToString { it.shortIdentifier },
            "merchantId" to packs.joinToString { it.storeId }))
        packs.forEach { it.txId = tx.identifier }
        return paymentUrl(r, tx, user)
    }

    /** A paid shop invoice takes its packs' items from stock. */
    private fun shopInvoicePaid(tx: Tx) {
        shop.packs.values.filter { it.txId == tx.identifier }.forEach { p -> p.items.forEach { (id, q) -> shop.product(id).stock -= q } }
    }

    /** Paid packs as orders, grouped by state; with a cartId, that order's details. */
    private fun shopOrders(r: Request): Any {
        val user = currentUser(r)
        val paid = shop.packs.values.filter { it.userId == user.id && shopPaid(it) }
        r.query["cartId"]?.let { id -> return shopOrder(user, paid.firstOrNull { it.id == id } ?: throw ApiError(404, "cartNotFound", "No such order")) }
        val orders = paid.map { p ->
            val tx = transactions[p.txId]!!
            linkedMapOf("cartId" to p.id, "shopTitle" to shop.store(p.storeId).title, "issuedAt" to tx.createdAt,
                "trackingNumber" to tx.trackingCode, "orderId" to p.shortIdentifier, "quantity" to p.items.values.sum(),
                "totalPayedPriceRial" to shop.packTotalRial(p))
        }
        return ok(mapOf("purchaseStates" to listOf(linkedMapOf("name" to "processing", "nameFa" to "Processing", "count" to orders.size,
            "priority" to 1, "backgroundColor" to "#E3F2FD", "iconUrl" to "${r.baseUrl}static/state-processing.png", "cartTransactions" to orders))))
    }

    /** One paid order: where it goes, its lines and its payment. */
    private fun shopOrder(user: User, p: Shop.Pack): Any {
        val tx = transactions[p.txId]!!
        val address = shop.addresses[user.id]?.firstOrNull { it.id == p.addressId }
        val total = shop.packTotalRial(p)
        return ok(linkedMapOf(
            "deliveryInfo" to linkedMapOf("userName" to (p.receiver?.first ?: user.name), "userPhone" to (p.receiver?.second ?: user.phone),
                "address" to address?.let { linkedMapOf("postalAddress" to it.address, "postalCode" to it.postalCode, "title" to it.title) }),
            "orderInfo" to linkedMapOf("shortIdentifier" to p.shortIdentifier, "issuedAt" to tx.createdAt, "shippingCost" to 0),
            "state" to linkedMapOf("key" to "processing", "persian" to "Processing"),
            "items" to p.items.map { (id, q) ->
                val product = shop.product(id)
                linkedMapOf("productId" to id, "productTitle" to product.title, "productQuantity" to q, "productBasePrice" to product.priceRial,
                    "totalItemPriceRial" to product.priceRial * q, "totalItemPriceRialWithDiscount" to product.priceRial * q, "productDiscountPercent" to 0,
                    "shopTitle" to shop.store(p.storeId).title, "colorData" to p.colors[id]?.let { mapOf("key" to it, "value" to it) })
            },
            "transactionInfo" to linkedMapOf("trackingNumber" to tx.trackingCode, "bankTrackingNumber" to tx.trackingCode,
                "issuedAt" to tx.createdAt, "totalPayedPriceRial" to total, "isPayed" to true),
            "paymentDetails" to linkedMapOf("totalDiscountRial" to 0, "totalShippingCost" to 0, "totalPackPriceRial" to total, "totalPayedPriceRial" to total)
        ))
    }

    // ---- charity ----

    private fun charityShowcase(r: Request): Any {
        if (r.query["productType"] != "charity") throw ApiError(404, "notFound", "No showcase of this type")
        val stores = charity.institutes.values.map { charity.storeJson(it) }
        // the row's "all" link lists the same charities a page at a time (shop/basedOnTag)
        val item = linkedMapOf("type" to "shop", "showType" to "list", "hasMore" to stores.isNotEmpty(), "shopItems" to stores,
            "query" to charity.tag, "tag" to mapOf("persian" to "Charities"))
        return ok(mapOf("showcaseItems" to ServerData.resolve(listOf(item), r.baseUrl)))
    }

    /** A showcase row's full list: the charities under the charity showcase's tag (no categories), a page at a time. */
    private fun charitiesByTag(r: Request): Any {
        if (r.query["componentType"] != "shop" || r.query["productType"] != "charity") throw ApiError(404, "notFound", "No list of this type")
        val page = r.query["page"]?.toIntOrNull() ?: 0
        val size = r.query["numberInPage"]?.toIntOrNull() ?: 10
        val list = charity.institutes.values.filter { r.query["tag"] == charity.tag && r.query["categoryId"].isNullOrEmpty() }
        return linkedMapOf("success" to true, "stores" to ServerData.resolve(list.drop(page * size).take(size).map { charity.storeJson(it) }, r.baseUrl))
    }

    private fun charityMoreInfo(r: Request): Any {
        shop.stores[r.query["id"] ?: ""]?.let { return ok(mapOf("store" to shop.storeJson(it))) }
        val institute = charity.institute(r.query["id"])
        return ok(mapOf("store" to ServerData.resolve(charity.storeJson(institute), r.baseUrl)))
    }

    private fun donate(r: Request): Any {
        val user = currentUser(r)
        val institute = charity.institute(r.field("charityId"))
        val toman = r.field("amountToman")?.let { asciiDigits(it) }?.toLongOrNull()
            ?: throw ApiError(400, "invalidAmount", "Amount is not valid")
        // the charity page takes donations from 200 toman (CharityStoreFragment)
        if (toman < 200) throw ApiError(400, "invalidAmount", "The smallest donation is 200 toman")
        val tx = newTx(user, "charity", "Donation to ${institute.title}", toman * 10, mapOf("description" to institute.title, "charityId" to institute.id,
            // the donation's request, which a shortcut to it sends again (BaseActivity.showShortcut)
            "detail" to mapOf("invoice" to mapOf("request" to mapOf("charityId" to institute.id, "amount" to toman, "donation" to mapOf("title" to institute.title))))))
        return paymentUrl(r, tx, user)
    }

    /** One giveaway option as the app reads it, against the charity the screen asks about. */
    private fun giveawayOption(user: User, chosen: String?, asked: String?): Map<String, Any?> {
        val paid = transactions.values.filter { it.userId == user.id && it.type == "charity" && it.status == "success" && it.details["charityId"] == asked }
        return linkedMapOf(
            "hasDonated" to (chosen != null), "shopCharityId" to chosen, "title" to charity.institutes[chosen ?: ""]?.title,
            "isThisRequestedCharity" to (chosen != null && chosen == asked),
            "sumOfGiveawayToRequestedCharity" to mapOf("count" to paid.size, "sum" to paid.sumOf { it.amountRial })
        )
    }

    private fun giveaway(r: Request): Any {
        val user = currentUser(r)
        val asked = r.query["charityId"]
        val choice = charity.giveaways.getOrPut(user.id) { Charity.Giveaway() }
        val schedule = charity.schedules.values.firstOrNull { it.userId == user.id && it.enabled && it.charityId == asked }
        return ok(
            mapOf(
                "recurrentPayment" to mapOf("enabled" to (schedule != null), "details" to schedule?.let { charity.scheduleJson(it) }),
                "giveaway" to mapOf(
                    "cashback" to giveawayOption(user, choice.cashbackCharityId, asked),
                    "referralProfit" to giveawayOption(user, choice.referralCharityId, asked)
                )
            )
        )
    }

    private fun updateGiveaway(r: Request): Any {
        val user = currentUser(r)
        val body = r.json() ?: throw ApiError(400, "invalidBody", "The request is not valid")
        val choice = charity.giveaways.getOrPut(user.id) { Charity.Giveaway() }
        for (key in listOf("firstOption", "secondOption")) {
            val option = body.getAsJsonObject(key) ?: continue
            val id = charity.institute(option.get("productId")?.asString).id
            val checked = option.get("checked")?.asBoolean ?: false
            val value = if (checked) id else null
            if (key == "firstOption") choice.cashbackCharityId = value else choice.referralCharityId = value
        }
        return done("Your giveaway settings are saved")
    }

    private fun giveawayDetails(r: Request): Any {
        val user = currentUser(r)
        val choice = charity.giveaways.getOrPut(user.id) { Charity.Giveaway() }
        fun option(id: String?) = charity.institutes[id ?: ""].let {
            linkedMapOf("enabled" to (it != null), "title" to it?.title, "icon" to it?.icon, "websiteId" to it?.id)
        }
        return linkedMapOf("success" to true, "details" to ServerData.resolve(
            mapOf("profit" to option(choice.cashbackCharityId), "income" to option(choice.referralCharityId)), r.baseUrl
        ))
    }

    private fun recurrentList(r: Request): Any {
        val user = currentUser(r)
        val list = charity.schedules.values.filter { it.userId == user.id && it.enabled }.map { charity.scheduleJson(it) }
        return ok(mapOf("charityRecurrentPayment" to list))
    }

    /**
     * Reads a RecurrentCharityBody: its id (in "charityId": the charity's when one is created, the
     * schedule's when one is edited), period in days and price in rial are required.
     */
    private fun recurrentBody(r: Request): Triple<String, Int, Long> {
        val body = r.json() ?: throw ApiError(400, "invalidBody", "The request is not valid")
        val id = body.get("charityId")?.takeIf { !it.isJsonNull }?.asString ?: throw ApiError(400, "invalidBody", "The request is not valid")
        val period = body.get("period")?.asString?.let { asciiDigits(it) }?.toIntOrNull()
        if (period == null || period < 1) throw ApiError(400, "invalidPeriod", "The period is not valid")
        val price = body.get("priceRial")?.asString?.let { asciiDigits(it) }?.toLongOrNull()
        if (price == null || price < 10_000) throw ApiError(400, "invalidAmount", "The smallest donation is 1,000 toman")
        return Triple(id, period, price)
    }

    private fun createRecurrent(r: Request): Any {
        val user = currentUser(r)
        val (charityId, period, price) = recurrentBody(r)
        val id = charity.institute(charityId).id
        if (charity.schedules.values.any { it.userId == user.id && it.enabled && it.charityId == id })
            throw ApiError(400, "alreadyScheduled", "A recurrent donation to this charity already exists")
        val credit = r.json()?.get("creditEnabled")?.asString == "true"
        val schedule = Charity.Schedule(newDigits(8), user.id, id, period, price, credit)
        charity.schedules[schedule.id] = schedule
        return done("Recurrent donation created")
    }

    private fun editRecurrent(r: Request): Any {
        val user = currentUser(r)
        val (id, period, price) = recurrentBody(r)
        val schedule = charity.schedules[id]?.takeIf { it.userId == user.id && it.enabled }
            ?: throw ApiError(404, "scheduleNotFound", "No such recurrent donation")
        schedule.period = period
        schedule.priceRial = price
        r.json()?.get("creditEnabled")?.asString?.let { schedule.creditEnabled = it == "true" }
        return done("Recurrent donation updated")
    }

    private fun disableRecurrent(r: Request): Any {
        val user = currentUser(r)
        val schedule = charity.schedules[r.params["id"]]?.takeIf { it.userId == user.id && it.enabled }
            ?: throw ApiError(404, "scheduleNotFound", "No such recurrent donation")
        schedule.enabled = false
        return done("Recurrent donation disabled")
    }

    // ---- gateway page and images ----

    private fun gatewayPage(r: Request): Any {
        val tx = transactions.values.firstOrNull { it.token == r.params["token"] } ?: throw ApiError(404, "paymentNotFound", "No such payment")
        return "<html><body><h1>${tx.title}</h1><p>${tx.amountRial} rial</p><p>Status: ${tx.status}</p></body></html>".toByteArray()
    }

    private fun staticImage(r: Request): Any {
        val name = r.params["name"] ?: ""
        val image = java.awt.image.BufferedImage(32, 16, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val rgb = name.hashCode() and 0xFFFFFF
        for (x in 0 until 32) for (y in 0 until 16) image.setRGB(x, y, rgb)
        val out = java.io.ByteArrayOutputStream()
        javax.imageio.ImageIO.write(image, "png", out)
        return out.toByteArray()
    }

    // ---- profile: referrer code, refer ids, identity verification ----

    private fun updateReferer(r: Request): Any {
        val user = currentUser(r)
        val code = r.json()?.get("code")?.takeIf { !it.isJsonNull }?.asString?.trim()
        if (code.isNullOrEmpty()) throw ApiError(400, "codeRequired", "The identifier code is required")
        val owner = referIds[code] ?: usersByPhone.values.firstOrNull { it.phone == normalizePhone(code) }?.id
            ?: throw ApiError(404, "codeNotFound", "No user has this identifier code")
        if (owner == user.id) throw ApiError(400, "ownCode", "You can't use your own identifier code")
        if (user.referId != null) throw ApiError(400, "refererAlreadySet", "The identifier code is already set")
        user.referId = code
        return ok(mapOf("markups" to emptyList<Any>()), "Identifier code saved") + ("user" to userJson(user))
    }

    private fun referIdsOf(user: User): List<String> = referIds.filterValues { it == user.id }.keys.toList()

    private fun myReferIds(user: User): Any =
        ok(referIdsOf(user).map { linkedMapOf("id" to it, "name" to it) })

    private fun detailedReferIds(user: User): Any = linkedMapOf(
        "success" to true,
        "data" to linkedMapOf(
            "myReferIds" to referIdsOf(user).map { id ->
                linkedMapOf("id" to id, "title" to id, "invitees" to usersByPhone.values.count { it.referId == id })
            },
            "counts" to linkedMapOf("referIdCount" to referIdsOf(user).size, "maxReferIdCount" to maxReferIds)
        )
    )

    private fun addReferId(r: Request): Any {
        val user = currentUser(r)
        val id = r.field("referid")?.trim()?.lowercase() ?: ""
        if (!Regex("[a-z][a-z0-9_]{3,19}").matches(id)) throw ApiError(400, "invalidReferId", "The id must be 4 to 20 letters, digits or _")
        if (referIds.containsKey(id) || deletedReferIds.containsKey(id)) throw ApiError(400, "referIdTaken", "This id is taken")
        if (referIdsOf(user).size >= maxReferIds) throw ApiError(400, "referIdLimit", "You can have at most $maxReferIds ids")
        referIds[id] = user.id
        return done("Id saved")
    }

    private fun deleteReferId(r: Request): Any {
        val user = currentUser(r)
        val id = r.field("referid")?.trim()?.lowercase()
        if (id == null || referIds[id] != user.id) throw ApiError(404, "referIdNotFound", "No such id")
        referIds.remove(id)
        deletedReferIds[id] = user.id
        return done("Id deleted")
    }

    private fun verificationOf(user: User): Verification = verifications.getOrPut(user.id) { Verification(user.id) }

    private fun verificationJson(v: Verification): Any = ok(
        linkedMapOf(
            "personalInfo" to (linkedMapOf<String, Any?>("verificationState" to v.state) + v.details),
            "status" to if (v.state == "unverified") null else mapOf("approved" to (v.state == "verified")),
            "markups" to emptyList<Any>()
        )
    )

    /** Text fields of a multipart or JSON body (files are kept only as their size). */
    private fun bodyFields(r: Request): Map<String, String> {
        r.json()?.let { json -> return json.entrySet().filter { it.value.isJsonPrimitive }.associate { it.key to it.value.asString } }
        val fields = LinkedHashMap<String, String>(r.form)
        Regex("name=\"([^\"]+)\"(; filename=\"[^\"]*\")?[^\\r\\n]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--", RegexOption.DOT_MATCHES_ALL)
            .findAll(r.body).forEach { m ->
                fields[m.groupValues[1]] = if (m.groupValues[2].isNotEmpty()) "${m.groupValues[3].length} bytes" else m.groupValues[3]
            }
        return fields
    }

    private fun updateVerification(r: Request): Any {
        val user = currentUser(r)
        val v = verificationOf(user)
        if (v.state == "verified") throw ApiError(400, "alreadyVerified", "The identity is already verified")
        val fields = bodyFields(r)
        val nationalId = asciiDigits(fields["nationalId"] ?: fields["nationalCode"] ?: "")
        if (nationalId.length != 10) throw ApiError(400, "invalidNationalId", "The national id must have 10 digits")
        v.details.clear()
        v.details.putAll(fields)
        v.details["nationalId"] = nationalId
        v.details["phone"] = user.phone
        v.state = "verifying"
        v.code = newDigits(5)
        sendSms(user.phone, v.code!!)
        return verificationJson(v)
    }

    private fun submitVerificationCode(r: Request): Any {
        val user = currentUser(r)
        val v = verificationOf(user)
        if (v.state != "verifying" || v.code == null) throw ApiError(400, "verificationNotRequested", "Send your identity information first")
        if (asciiDigits(r.query["code"] ?: "") != v.code) throw ApiError(400, "otpInvalid", "The code is not correct")
        v.state = "verified"
        v.code = null
        return done("Identity verified")
    }

    private fun resendVerificationSms(r: Request): Any {
        val user = currentUser(r)
        val v = verificationOf(user)
        if (v.state != "verifying") throw ApiError(400, "verificationNotRequested", "Send your identity information first")
        v.code = newDigits(5)
        sendSms(user.phone, v.code!!)
        return done("A code was sent to ${user.phone}")
    }

    // ---- income: invitations, invitees, roles, daily profit, profit to credit, lessons ----

    private fun invitesOf(user: User, deleted: Boolean): List<Invitation> =
        invitations.filter { it.inviterId == user.id && it.deleted == deleted }

    /** Registered through an invitation: the invited number signed up, or signed up with one of the inviter's ids. */
    private fun registeredInvitees(user: User): List<User> {
        val ids = referIdsOf(user)
        val phones = invitesOf(user, false).map { it.phone }.toSet()
        return usersByPhone.values.filter { it.id != user.id && (it.phone in phones || it.referId in ids || it.referId == user.phone) }
    }

    private fun preregisterFriends(r: Request): Any {
        val user = currentUser(r)
        val json = r.json() ?: throw ApiError(400, "badRequest", "A JSON body is required")
        val phones = json.getAsJsonArray("phones")?.map { normalizePhone(it.asString) }.orEmpty()
        if (phones.isEmpty()) throw ApiError(400, "phonesRequired", "Choose at least one contact")
        val successful = ArrayList<Map<String, Any?>>()
        val unsuccessful = ArrayList<Map<String, Any?>>()
        for (phone in phones.distinct()) {
            val reason = when {
                !Regex("09\\d{9}").matches(phone) -> "Phone number is not valid"
                phone == user.phone -> "You can't invite yourself"
                usersByPhone.containsKey(phone) -> "Already registered"
                invitations.any { it.phone == phone && !it.deleted } -> "Already invited"
                invitesOf(user, false).size >= maxInvitations -> "Invitation limit reached"
                else -> null
            }
            if (reason != null) { unsuccessful.add(mapOf("phone" to phone, "reason" to reason)); continue }
            invitations.add(Invitation(user.id, phone))
            if (json.get("sendSms")?.asBoolean == true) sendSms(phone, "${user.name.ifEmpty { user.phone }} invited you")
            successful.add(mapOf("phone" to phone))
        }
        return ok(mapOf("successfulInvitees" to successful, "unsuccessfulInvitees" to unsuccessful))
    }

    private fun inviteesJson(user: User, deleted: Boolean, page: Int?): Any {
        val registered = registeredInvitees(user).map { it.phone }.toSet()
        val list = invitesOf(user, deleted).reversed().map {
            val account = usersByPhone[it.phone]
            linkedMapOf(
                "phone" to it.phone, "title" to (account?.name?.ifEmpty { null } ?: it.phone),
                "subtitle" to it.phone, "isRegistered" to (it.phone in registered), "date" to isoDate(it.createdAt)
            )
        }
        val items = if (page == null) list else list.drop(page * 10).take(10)
        val deletedIds = deletedReferIds.filterValues { it == user.id }.keys
        return ok(linkedMapOf("items" to items, "total" to list.size, "registered" to registered.size,
            "deletedReferIdInvitees" to usersByPhone.values.count { it.referId in deletedIds },
            "hasNext" to (page != null && list.size > (page + 1) * 10)))
    }

    /** Invitees by "type" (registered friends, those of deleted refer ids) or by one refer id ("event_type"); else the invitations. */
    private fun latestInvitees(r: Request): Any {
        val user = currentUser(r)
        val page = r.query["page"]?.toIntOrNull() ?: 0
        val referId = r.query["event_type"]
        val deletedIds = deletedReferIds.filterValues { it == user.id }.keys
        val people = when {
            referId != null -> usersByPhone.values.filter { it.referId == referId && referIds[referId] == user.id }
            r.query["type"] == "deleted_referid_invitees" -> usersByPhone.values.filter { it.referId in deletedIds }
            r.query["type"] == "registered_friends" -> registeredInvitees(user)
            else -> return inviteesJson(user, false, page)
        }
        return ok(linkedMapOf(
            "items" to people.drop(page * 10).take(10).map { linkedMapOf("title" to it.name.ifEmpty { it.phone }, "subtitle" to it.phone) },
            "total" to people.size, "hasNext" to (people.size > (page + 1) * 10)
        ))
    }

    /** The numbers the user pre-registered (invited), newest first, with whether each registered. */
    private fun preregisteredFriends(r: Request): Any {
        val user = currentUser(r)
        val page = r.query["page"]?.toIntOrNull()
        val size = r.query["numberInPage"]?.toIntOrNull() ?: 10
        val list = invitesOf(user, false).reversed().map {
            linkedMapOf("phone" to it.phone, "isRegistered" to usersByPhone.containsKey(it.phone), "date" to isoDate(it.createdAt))
        }
        val items = if (page == null) list else list.drop(page * size).take(size)
        return ok(linkedMapOf("items" to items, "total" to list.size, "inviteLimit" to maxOf(0, maxInvitations - list.size),
            "hasNext" to (page != null && list.size > (page + 1) * size)))
    }

    /** Those who registered with a number the user pre-registered. */
    private fun registeredByPreRegistration(r: Request): Any {
        val user = currentUser(r)
        val page = r.query["page"]?.toIntOrNull() ?: 0
        val phones = invitesOf(user, false).map { it.phone }.toSet()
        val list = usersByPhone.values.filter { it.phone in phones }
        return ok(linkedMapOf(
            "items" to list.drop(page * 10).take(10).map { linkedMapOf("phone" to it.phone, "title" to it.name.ifEmpty { it.phone }) },
            "total" to list.size, "hasNext" to (list.size > (page + 1) * 10)
        ))
    }

    /** Role grows with registered invitees: 0 → member, 1+ → promoter, 5+ → leader. */
    private fun rolesJson(user: User): Any {
        val count = registeredInvitees(user).size
        val current = when { count >= 5 -> "leader"; count >= 1 -> "promoter"; else -> "member" }
        val roles = listOf("member" to "Member", "promoter" to "Promoter", "leader" to "Leader").map { (key, title) ->
            linkedMapOf("key" to key, "title" to title, "description" to "$title role", "icon" to "static/role-$key.png")
        }
        return ok(mapOf("roleGroup" to linkedMapOf("title" to "Roles", "currentRole" to current, "roles" to roles)))
    }

    private fun totalProfit(user: User): Long = registeredInvitees(user).size * profitPerRegisteredInvitee

    private fun availableProfit(user: User): Long = totalProfit(user) - (convertedProfit[user.id] ?: 0L)

    /** One entry per registered invitee, on the day of the invitation that brought them. */
    private fun dailyProfit(user: User): Any {
        val phones = registeredInvitees(user).map { it.phone }.toSet()
        val day = 86_400_000L
        val list = invitesOf(user, false).filter { it.phone in phones }
            .groupBy { -((System.currentTimeMillis() - it.createdAt) / day) }
            .map { (offset, items) -> linkedMapOf("title" to "Invitees", "amount" to items.size * profitPerRegisteredInvitee, "dayOffset" to offset) }
        return linkedMapOf("success" to true, "dailyProfitList" to list,
            "totalProfit" to totalProfit(user), "availableProfit" to availableProfit(user))
    }

    private fun profitLimits(user: User): Any =
        ok(linkedMapOf("min" to 10_000L, "max" to availableProfit(user), "available" to availableProfit(user)))

    /** Withdrawal: type "wallet" moves profit to wallet credit; other types pay credit out to the given iban. */
    private fun creditWithdrawal(r: Request): Any {
        val user = currentUser(r)
        val amount = r.field("amountRial")?.let { asciiDigits(it) }?.toLongOrNull()
            ?: throw ApiError(400, "invalidAmount", "Amount is not valid")
        if (amount <= 0) throw ApiError(400, "invalidAmount", "Amount is not valid")
        if (r.field("type") == "wallet") {
            if (amount < 10_000L) throw ApiError(400, "amountTooLow", "Amount must be at least 10,000 rial")
            if (amount > availableProfit(user)) throw ApiError(400, "insufficientProfit", "Your profit is not enough")
            convertedProfit[user.id] = (convertedProfit[user.id] ?: 0L) + amount
            val tx = newTx(user, "profitToCredit", "Profit to credit", amount).apply { status = "success"; paymentMethod = "profit" }
            deposit(user, amount, tx.title, tx.identifier)
            return ok(linkedMapOf("transactions" to listOf(txJson(tx)), "balance" to user.creditRial), "Profit moved to your wallet")
        }
        return withdrawCredit(r)
    }

    private fun markComponentAsRead(r: Request): Any {
        val user = currentUser(r)
        val id = r.params["id"] ?: ""
        if (components.values.none { list -> list.any { it["id"] == id } }) throw ApiError(404, "componentNotFound", "No such lesson")
        readComponents.getOrPut(user.id) { HashSet() }.add(id)
        return ok(mapOf("id" to id, "isRead" to true), "Marked as read")
    }

    // ---- messages: channels and their messages, with unread counts per user ----

    private fun unreadCount(user: User, channelId: String): Int {
        val since = lastRead["${user.id}/$channelId"] ?: 0L
        return channelMessages[channelId].orEmpty().count { (it["time"] as Long) > since }
    }

    private fun channelsPage(r: Request): Any {
        val user = currentUser(r)
        val json = r.json()
        val page = json?.get("page")?.asInt ?: 0
        val size = json?.get("size")?.asInt ?: json?.get("count")?.asInt ?: 10
        val items = channels.drop(page * size).take(size).map { c ->
            val id = c["id"] as String
            @Suppress("UNCHECKED_CAST") LinkedHashMap(ServerData.resolve(c, r.baseUrl) as Map<String, Any?>).apply {
                put("identifier", id)
                put("unreadCount", unreadCount(user, id))
                put("lastMessage", channelMessages[id]?.lastOrNull()?.let { m -> ServerData.resolve(m, r.baseUrl) })
            }
        }
        return ok(linkedMapOf("channels" to items, "unreadCount" to channels.sumOf { unreadCount(user, it["id"] as String) },
            "hasNext" to (channels.size > (page + 1) * size)))
    }

    /** Newest first when reverse; fromTime bounds the page when considerFromTime. Reading a page marks it read. */
    private fun channelMessagesPage(r: Request): Any {
        val user = currentUser(r)
        val id = r.params["identifier"] ?: ""
        val all = channelMessages[id] ?: throw ApiError(404, "channelNotFound", "No such channel")
        val from = r.query["fromTime"]?.toLongOrNull() ?: 0L
        val consider = r.query["considerFromTime"]?.toBooleanStrictOrNull() ?: false
        val reverse = r.query["reverse"]?.toBooleanStrictOrNull() ?: false
        val count = r.query["count"]?.toIntOrNull() ?: 20
        val ordered = if (reverse) all.sortedByDescending { it["time"] as Long } else all.sortedBy { it["time"] as Long }
        val page = ordered.filter { !consider || (if (reverse) (it["time"] as Long) < from else (it["time"] as Long) > from) }.take(count)
        page.maxOfOrNull { it["time"] as Long }?.let { t -> lastRead.merge("${user.id}/$id", t) { a, b -> maxOf(a, b) } }
        return ok(linkedMapOf("messages" to ServerData.resolve(page, r.baseUrl), "unreadCount" to unreadCount(user, id),
            "hasNext" to (ordered.size > page.size)))
    }

    companion object {
        /** Runs the server alone: `backend.BackendServer [port]`; prints the base URL and every SMS. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = BackendServer()
            server.smsListener = { phone, text -> println("SMS to $phone: $text") }
            val port = server.start(args.firstOrNull()?.toIntOrNull() ?: 0)
            println("Backend stand-in at http://127.0.0.1:$port/api/")
            Thread.currentThread().join()
        }
    }
}
