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
    }

    /** One wallet movement (positive = deposit, negative = withdrawal), in rial. */
    class WalletEntry(val userId: String, val amountRial: Long, val balanceRial: Long, val title: String, val transactionId: String) {
        val createdAt: Long = System.currentTimeMillis()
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
    /** The form of every handshake (platform, osVersion, model). */
    val handshakes = ArrayList<Map<String, String>>()
    private val log: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** Server data: element lists per section (tiles, banners), components, markups, messages. */
    val elements = LinkedHashMap<String, MutableList<Map<String, Any?>>>()
    val components = LinkedHashMap<String, MutableList<Map<String, Any?>>>()
    val markups = LinkedHashMap<String, MutableList<Map<String, Any?>>>()
    val inAppMessages = ArrayList<Map<String, Any?>>()
    val generalProfits = LinkedHashMap<String, Any?>()
    var otpLifetimeMillis = 120_000L
    /** Charities, giveaway choices and recurrent donations. */
    val charity = Charity()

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

    @Synchronized
    fun balanceRial(phone: String): Long = usersByPhone[normalizePhone(phone)]?.creditRial ?: 0L

    @Synchronized
    fun transactionsOf(phone: String): List<Tx> {
        val user = usersByPhone[normalizePhone(phone)] ?: return emptyList()
        return transactions.values.filter { it.userId == user.id }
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
        route("GET", "transaction", ::transactionList)
        route("GET", "transaction/{identifier}", ::transactionDetail)
        route("POST", "pay/credit", ::payWithCredit)
        route("POST", "transaction/credit/add", ::addCredit)
        route("POST", "transaction/bill/utility", ::payUtilityBill)
        route("GET", "services/bill/inquiry/{billid}/{paymentid}", ::billInquiry)
        route("GET", "user/shortcuts", { r -> shortcuts(currentUser(r)) })
        route("POST", "user/shortcuts", ::addShortcut)
        route("DELETE", "user/shortcuts/{identifier}", ::deleteShortcut)
        route("GET", "gateway/{token}", ::gatewayPage)
        route("GET", "static/{name}", ::staticImage)
        route("GET", "shop/showcase", ::charityShowcase)
        route("GET", "shop/moreInfo/{type}", ::charityMoreInfo)
        route("POST", "transaction/goodwill/charity", ::donate)
        route("GET", "user/giveaway", ::giveaway)
        route("PATCH", "user/giveaway", ::updateGiveaway)
        route("GET", "user/giveaway/details", ::giveawayDetails)
        route("GET", "schedule/payment/recurrent", ::recurrentList)
        route("POST", "schedule/payment/recurrent/charity", ::createRecurrent)
        route("PUT", "schedule/payment/recurrent/charity", ::editRecurrent)
        route("DELETE", "schedule/payment/recurrent/all/{id}", ::disableRecurrent)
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

    private fun userJson(user: User): Map<String, Any?> = linkedMapOf(
        "id" to user.id,
        "phone" to user.phone,
        "name" to user.name,
        "role" to "user",
        "identifierCode" to user.referId,
        "hasPassword" to (user.password != null),
        "wallet" to linkedMapOf("credit" to user.creditRial, "blockedCredit" to 0L),
        "balance" to user.creditRial,
        "ibans" to emptyList<Any>(),
        "favoriteNumbers" to emptyList<Any>(),
        "phoneNumbers" to emptyList<Any>()
    )

    private fun txJson(tx: Tx): Map<String, Any?> = linkedMapOf(
        "id" to tx.identifier,
        "identifier" to tx.identifier,
        "transactionId" to tx.identifier,
        "type" to tx.type,
        "title" to tx.title,
        "description" to tx.details["description"],
        "amount" to tx.amountRial,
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
        "createdAt" to tx.createdAt,
        "date" to isoDate(tx.createdAt),
        "dateTime" to isoDate(tx.createdAt)
    )

    private fun paymentUrl(r: Request, tx: Tx, user: User): Map<String, Any?> = ok(
        linkedMapOf(
            "identifier" to tx.identifier,
            "token" to tx.token,
            "url" to "${r.baseUrl}gateway/${tx.token}",
            "amount" to tx.amountRial,
            "balance" to user.creditRial,
            "payable" to true,
            "isPayable" to true,
            "creditEnabled" to (tx.type != "credit"),
            "hasCredit" to (tx.type != "credit"),
            "showWallet" to (tx.type != "credit"),
            "showCard" to true,
            "isSufficient" to (tx.type != "credit" && user.creditRial >= tx.amountRial)
        )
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
                "needsVerification" to false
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
        val list = components[r.params["section"]].orEmpty()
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
                "date" to isoDate(it.createdAt),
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
            .filter { types.isEmpty() || it.type in types }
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
        val tx = newTx(user, "bill", "${bill.type} bill", bill.amountRial, mapOf("description" to "${bill.billId} / ${bill.paymentId}"))
        return paymentUrl(r, tx, user)
    }

    private fun billInquiry(r: Request): Any {
        val bill = Bills.inquire(r.params["billid"] ?: "", r.params["paymentid"] ?: "")
        return ok(
            mapOf(
                "info" to linkedMapOf(
                    "billId" to bill.billId, "paymentId" to bill.paymentId,
                    "type" to bill.type, "typeId" to bill.typeId,
                    "priceRial" to bill.amountRial.toString(), "priceToman" to (bill.amountRial / 10).toString()
                )
            )
        )
    }

    // ---- shortcuts ----

    private fun shortcuts(user: User): Any =
        ok(mapOf("shortcuts" to user.shortcuts.mapNotNull { transactions[it] }.map(::txJson)))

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

    // ---- charity ----

    private fun charityShowcase(r: Request): Any {
        if (r.query["productType"] != "charity") throw ApiError(404, "notFound", "No showcase of this type")
        val stores = charity.institutes.values.map { charity.storeJson(it) }
        val item = linkedMapOf("type" to "shop", "showType" to "list", "hasMore" to false, "shopItems" to stores)
        return ok(mapOf("showcaseItems" to ServerData.resolve(listOf(item), r.baseUrl)))
    }

    private fun charityMoreInfo(r: Request): Any {
        val institute = charity.institute(r.query["id"])
        return ok(mapOf("store" to ServerData.resolve(charity.storeJson(institute), r.baseUrl)))
    }

    private fun donate(r: Request): Any {
        val user = currentUser(r)
        val institute = charity.institute(r.field("charityId"))
        val toman = r.field("amountToman")?.let { asciiDigits(it) }?.toLongOrNull()
            ?: throw ApiError(400, "invalidAmount", "Amount is not valid")
        if (toman < 1_000) throw ApiError(400, "invalidAmount", "The smallest donation is 1,000 toman")
        val tx = newTx(user, "charity", "Donation to ${institute.title}", toman * 10, mapOf("description" to institute.title, "charityId" to institute.id))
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

    /** Reads a RecurrentCharityBody: charity, period in days and price in rial are required. */
    private fun recurrentBody(r: Request): Triple<String, Int, Long> {
        val body = r.json() ?: throw ApiError(400, "invalidBody", "The request is not valid")
        val id = charity.institute(body.get("charityId")?.asString).id
        val period = body.get("period")?.asString?.let { asciiDigits(it) }?.toIntOrNull()
        if (period == null || period < 1) throw ApiError(400, "invalidPeriod", "The period is not valid")
        val price = body.get("priceRial")?.asString?.let { asciiDigits(it) }?.toLongOrNull()
        if (price == null || price < 10_000) throw ApiError(400, "invalidAmount", "The smallest donation is 1,000 toman")
        return Triple(id, period, price)
    }

    private fun createRecurrent(r: Request): Any {
        val user = currentUser(r)
        val (id, period, price) = recurrentBody(r)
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
        val schedule = charity.schedules.values.firstOrNull { it.userId == user.id && it.enabled && it.charityId == id }
            ?: throw ApiError(404, "scheduleNotFound", "No recurrent donation to this charity")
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
