/*
 * Forwards each ApiService call to one of three lazily built Retrofit instances that share
 * ApiConfig.baseUrl, the Gson converter and MainThreadCallAdapterFactory, and differ only in their
 * OkHttp client. The public client replaces request headers with publicHeader, while the protected
 * and long-timeout clients use publicHeader plus an Authorization value read from
 * mPreferencesHelper when the client is built, and share one disk cache. Apart from clearSession,
 * every override is a one-line delegation: seven calls such as handshake and login use publicApi,
 * uploadInsuranceFile alone uses longTimeoutApi, and the rest use protectedApi. mPreferencesHelper
 * must be set before the first authorized call, and clearSession must run after the stored
 * authorization changes so the next call rebuilds the clients with the new value.
 */
package app.network.api

import common.AuthResponse
import model.CartInfo
import common.GeneralProfitsResponse
import refer.IdentifierCodeRequest
import result.PaymentResult
import common.ReferResponse
import app.address.response.AddressListResponse
import android.content.Context
import bill.SelnoRelResponse
import bills.BillInquiryResponse
import bills.ElectricityInquiryResponse
import bill.BillResult
import bills.GasInquiryResponse
import app.bill.model.PackagesResponse
import bills.TicketBillResponse
import app.bill.request.UserBillsRequest
import carbody.CarBodyInitializeResponse
import carbodyoffer.CarBodyOffersResponse
import carinsurance.CarInvoiceResponse
import carinsurance.CarsResponse
import carinsurance.CitiesResponse
import carinsurance.DeliveryTimesResponse
import channel.ChannelMessagesResponse
import channel.ChannelsPageRequest
import channel.ChannelsResponse
import io.reactivex.Single
import app.donation.GiveawayDetailsResponse
import app.donation.GiveawayRequest
import app.donation.ProfitDonationResponse
import app.donation.RecurrentCharityBody
import app.donation.RecurrentDonationResponse
import app.donation.RecurrentPaymentResponse
import app.donation.TotalResponse
import api.elements.ElementsResponse
import flight.AirportSearchResponse
import flight.FlightRefundBody
import flight.FlightRefundRequest
import flight.FlightRequest
import flight.FlightReserveResponse
import flight.FlightSearchResponse
import flight.LinkResponse
import flight.PreviousPassengersResponse
import flight.RefundPenaltyResponse
import myinsurance.MyInsurancesResponse
import app.insurance.carbody.CarBodyConfigResponse
import app.transaction.CarInsuranceFinalizeResponse
import retrofit2.converter.gson.GsonConverterFactory
import irankish.IranKishCardRequest
import irankish.IranKishOtpRequest
import irankish.IranKishPinRequest
import irankish.IranKishTokenRequest
import ir.mimelin.android.BuildConfig
import ir.mimelin.android.data.model.api.auth.PreRegisterResponse
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.FileUploadResponse
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.thirdparty.ThirdPartyConfigResponse
import ir.mimelin.android.data.model.api.learnIncome.LearnAsReadResponse
import ir.mimelin.android.data.model.api.shop.address.Address
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse
import ir.mimelin.android.ui.auth.password.set.SetPasswordRequest
import app.learn.model.IncomeLearnResponse
import app.logging2.Logger
import markup.MarkupResponse
import mehredana.MehreDanaPdfResponse
import otp.OtpResponse
import mpl.MplTokenResponse
import payment.CreditWithdrawalResponse
import payment.IranKishInitBody
import payment.IranKishInitResponse
import payment.PaymentRequestBody
import payment.PaymentResponse
import payment.PaymentUrlResponse
import payment.ProfitToCreditLimitsResponse
import app.bill.model.BillResponse
import bill.PhoneBillResponse
import app.prefs.AppPreferenceHelper
import user.DailyProfitResponse
import user.DeletedInviteesResponse
import user.DetailedReferIdsResponse
import user.FavoriteNumbersResponse
import model.InviteResponses
import model.InviteeList
import user.InviteesResponse
import model.InviteesResult
import user.LatestInviteesCountResponse
import user.LatestInviteesResponse
import phone.PhoneNumber
import user.PreRegisterFriendsRequest
import user.RegisteredByPreRegistrationResponse
import user.RolesResponse
import user.ShortcutsResponse
import user.TransactionsResponse
import user.UserMessagesResponse
import retrofit2.Retrofit
import app.charity.model.CartInvoiceRequest
import app.charity.model.CategoryResponse
import app.charity.model.CategoryVitrinResponse
import app.charity.model.DeleteShopCartRequest
import app.charity.model.ProductFileUploadResponse
import app.charity.model.ProductMoreInfoResponse
import app.charity.model.ProductPageResponse
import app.charity.model.ProductsResponse
import app.charity.model.PurchaseOrderDetailsResponse
import app.charity.model.PurchasesStateResponse
import app.charity.model.ShopCartRequest
import app.charity.model.ShopCartsResponse
import app.charity.data.ShopShowCaseResponse
import startup.HandshakeResponse
import model.InAppMessagesResponse
import offer.CarThirdPartyOffersResponse
import offer.ThirdPartyInitializeResponse
import transfer2.AvailableBanksResponse
import transfer2.BanksListResponse
import transfer2.CardPasswordRequest
import transfer2.MoneyTransferInitiateRequest
import transfer2.MoneyTransferResponse
import transfer2.TransactionConfirmRequest
import transfer2.TransactionConfirmResponse
import app.vehicle.CarAccidentsResponse
import app.vehicle.CarServicesStatusResponse
import app.vehicle.NegativeScoreResponse
import app.vehicle.TechnicalVisitResponse
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.TlsVersion

/**
 * Context is used only to find the cache directory for responseCache, and publicHeader is the base
 * header set that all three clients start from. Because each override forwards its arguments by
 * position to the same-named ApiService method, a parameter reorder in the interface must be
 * matched here, and same-typed String parameters will not catch a swap at compile time.
 */
class ApiHelperImpl(
    val publicHeader: Headers, private val context: Context
) : ApiService {

    /**
     * Null until protectedApi is first read and again after clearSession; the getter fills it on
     * demand.
     */
    private var protectedClient: Retrofit? = null
    /**
     * Null until publicApi is first read and again after clearSession; building it never touches
     * mPreferencesHelper or the cache.
     */
    private var publicClient: Retrofit? = null

    /**
     * Assigned from outside after construction. Reading protectedApi or longTimeoutApi before this
     * is set throws UninitializedPropertyAccessException, because both client builders call
     * getAuthorization on it.
     */
    lateinit var mPreferencesHelper: AppPreferenceHelper
    /**
     * Full header set for authorized requests. Both buildProtectedHttpClient and
     * buildLongTimeoutHttpClient overwrite it, and both interceptors read this field on every
     * request, so whichever of the two clients was built last decides the Authorization value both
     * of them send.
     */
    private lateinit var protectedHeader: Headers

    /**
     * One disk cache under context.cacheDir, shared by the protected and long-timeout clients and
     * reused across rebuilds.
     */
    private val responseCache: Cache by lazy { Cache(context.cacheDir, (5 * 1024 * 1024).toLong()) }

    /**
     * On first read this builds the Retrofit and keeps it in protectedClient. Every read still
     * calls create, which returns a new service proxy over the cached Retrofit, so the client,
     * connection pool and cache are reused while only the proxy is new.
     */
    private val protectedApi: ApiService
        get() {
            if (protectedClient == null) {
                // The builder runs only when the field is null: on first use or after
                // clearSession. That is the only point where the Authorization value is re-read.
                protectedClient = Retrofit.Builder().baseUrl(ApiConfig.baseUrl)
                    .client(buildProtectedHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(MainThreadCallAdapterFactory()).build()
            }
            return protectedClient!!.create(ApiService::class.java)
        }

    //default protected api with long timeout
    private var longTimeoutClient: Retrofit? = null
    /**
     * Same lazy pattern as protectedApi, but built on buildLongTimeoutHttpClient, so requests get
     * 600-second timeouts instead of 60.
     */
    private val longTimeoutApi: ApiService
        get() {
            if (longTimeoutClient == null) {
                longTimeoutClient = Retrofit.Builder().baseUrl(ApiConfig.baseUrl)
                    .client(buildLongTimeoutHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(MainThreadCallAdapterFactory()).build()
            }
            return longTimeoutClient!!.create(ApiService::class.java)
        }

    /**
     * Built without a cache and without reading mPreferencesHelper, which is what lets the
     * login-stage calls run before any authorization exists.
     */
    private val publicApi: ApiService
        get() {
            if (publicClient == null) {
                publicClient = Retrofit.Builder().baseUrl(ApiConfig.baseUrl)
                    .client(buildPublicHttpClient()).addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(MainThreadCallAdapterFactory()).build()
            }
            return publicClient!!.create(ApiService::class.java)
        }

    /**
     * Create an instance of OkHttpClient for protected apis (with Authorization header).
     */
    private fun buildProtectedHttpClient(): OkHttpClient {
        // The first call here creates the cache, sized 5 * 1024 * 1024 = 5,242,880 bytes. The
        // public client never triggers it.
        val myCache = responseCache

        // newBuilder copies publicHeader and add appends to it, so the result has every public
        // header plus Authorization. If publicHeader already had an Authorization entry, both
        // would be sent. The value is read only here, so a token stored later is not seen until a
        // rebuild.
        protectedHeader =
            this.publicHeader.newBuilder().add("Authorization", mPreferencesHelper.getAuthorization())
                .build()

        // 60 seconds each for read, connect and write; the long-timeout builder uses 600 for the
        // same three.
        val clientBuilder = OkHttpClient.Builder().cache(myCache).readTimeout(
            60, TimeUnit.SECONDS
        ).connectTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS)

        // Build types other than local get a single TLS spec. A local build keeps OkHttp's default
        // specs, which allow cleartext, so a plain http base URL works only there.
        if (BuildConfig.BUILD_TYPE != "local") {
            val specs = ArrayList<ConnectionSpec>()

            // COMPATIBLE_TLS is only the starting point, because tlsVersions and cipherSuites
            // replace its lists. Connections therefore negotiate TLS 1.2 only, using these ten
            // suites. Suites the device lacks are dropped, and if none overlap with the server the
            // handshake fails.
            specs.add(
                ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                    .supportsTlsExtensions(true)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .cipherSuites(
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_DHE_DSS_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_256_CBC_SHA
                    )
                    .build()
            )
            // connectionSpecs replaces OkHttp's defaults. Since CLEARTEXT is not in the list, this
            // client refuses non-https URLs.
            clientBuilder.connectionSpecs(specs)
        }
        // Application interceptors run in the order added, so headers are set here before
        // CacheControlInterceptor sees the request.
        clientBuilder.addInterceptor(object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val originalRequest = chain.request()
                // headers replaces every header the request already had, including any set per
                // call on the ApiService method, with protectedHeader as it stands at this moment.
                val request = originalRequest.newBuilder().headers(protectedHeader).build()
                // The Authorization header is left out of the log
                val loggedRequest = request.newBuilder().removeHeader("Authorization").build()
                Logger.log("getProtectedHttpClient addInterceptor: $loggedRequest", true)
                // The request with Authorization, not the logged copy, goes down the chain.
                return chain.proceed(request)
            }
        })
        // Runs after the header interceptor and only on this client; the long-timeout client adds
        // CacheControlInterceptorCopy instead.
        clientBuilder.addInterceptor(CacheControlInterceptor())
        return clientBuilder.build()
    }

    /**
     * Create an instance of OkHttpClient for public apis.
     */
    private fun buildPublicHttpClient(): OkHttpClient {
        // No cache is attached, so OkHttp stores no responses to disk for public calls.
        val clientBuilder = OkHttpClient.Builder().readTimeout(
            60, TimeUnit.SECONDS
        ).connectTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS)

        // Same TLS 1.2 restriction and local-build exception as the protected client.
        if (BuildConfig.BUILD_TYPE != "local") {
            val specs = ArrayList<ConnectionSpec>()
            specs.add(
                ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                    .supportsTlsExtensions(true)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .cipherSuites(
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_DHE_DSS_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_256_CBC_SHA
                    )
                    .build()
            )
            // Without CLEARTEXT in this list, handshake and login also need an https base URL
            // outside local builds.
            clientBuilder.connectionSpecs(specs)
        }

        // This is the only interceptor on the public client; no cache-control interceptor follows
        // it.
        clientBuilder.addInterceptor(object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val originalRequest = chain.request()
                // All request headers are replaced with publicHeader, so nothing set per call
                // survives and no Authorization is added.
                val request = originalRequest.newBuilder().headers(publicHeader).build()
                // Unlike the two authorized interceptors, no header is removed before this request
                // is logged.
                Logger.log("getPublicHttpClient addInterceptor: $request", true)
                return chain.proceed(request)
            }
        })
        return clientBuilder.build()
    }

    /**
     * Create an instance of OkHttpClient for protected apis (with Authorization header) with long timeouts.
     */
    private fun buildLongTimeoutHttpClient(): OkHttpClient {
        // Shares the protected client's cache.
        val myCache = responseCache

        // Writes the same field as buildProtectedHttpClient. Building this client after a token
        // change therefore also changes what the already-built protected client sends, because its
        // interceptor reads the field on each request.
        protectedHeader =
            this.publicHeader.newBuilder().add("Authorization", mPreferencesHelper.getAuthorization())
                .build()

        // 600 seconds (ten minutes) on all three timeouts, ten times the protected client;
        // uploadInsuranceFile is the only call that uses it.
        val clientBuilder = OkHttpClient.Builder().cache(myCache).readTimeout(
            600, TimeUnit.SECONDS
        ).connectTimeout(600, TimeUnit.SECONDS).writeTimeout(600, TimeUnit.SECONDS)

        // Same TLS spec and local exception as the other two builders; the three copies of this
        // list are separate and must be changed together.
        if (BuildConfig.BUILD_TYPE != "local") {
            val specs = ArrayList<ConnectionSpec>()

            specs.add(
                ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                    .supportsTlsExtensions(true)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .cipherSuites(
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA,
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_DHE_DSS_WITH_AES_128_CBC_SHA,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_256_CBC_SHA
                    )
                    .build()
            )
            clientBuilder.connectionSpecs(specs)
        }
        // Same header replacement and Authorization-free logging as the protected client. The log
        // text also says getProtectedHttpClient, so entries from the two clients look the same.
        clientBuilder.addInterceptor(object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val originalRequest = chain.request()
                val request = originalRequest.newBuilder().headers(protectedHeader).build()
                // The Authorization header is left out of the log
                val loggedRequest = request.newBuilder().removeHeader("Authorization").build()
                Logger.log("getProtectedHttpClient addInterceptor: $loggedRequest", true)
                // The request with Authorization is sent on.
                return chain.proceed(request)
            }
        })
        // Both authorized clients attach responseCache through cache(myCache) above; only their
        // cache-control interceptor class differs.
        clientBuilder.addInterceptor(CacheControlInterceptorCopy())
        return clientBuilder.build()
    }

    /**
     * Goes through publicApi, so it works before mPreferencesHelper is set or any authorization is
     * stored. The same holds for login, loginWithOtp, requestOtp, forgotPassword,
     * changePasswordWithToken and checkPreRegistrationNumber.
     */
    override fun handshake(data: Map<String, String>): Single<HandshakeResponse> {
        // The map goes through unchanged, and the first call of any public method builds
        // publicClient.
        return publicApi.handshake(data)
    }

    /**
     * Returns the nested AuthResponse.LoginResponse, while loginWithOtp returns AuthResponse
     * itself.
     */
    override fun login(data: Map<String, String>): Single<AuthResponse.LoginResponse> {
        return publicApi.login(data)
    }

    /**
     * Goes through publicApi, so it can run before mPreferencesHelper is assigned.
     */
    override fun loginWithOtp(data: Map<String, String>): Single<AuthResponse> {
        return publicApi.loginWithOtp(data)
    }

    /**
     * Public as well; the map is passed through with no checks here.
     */
    override fun requestOtp(data: Map<String, String>): Single<OtpResponse> {
        return publicApi.requestOtp(data)
    }

    /**
     * Takes only the phone and needs no Authorization, unlike changePassword below.
     */
    override fun forgotPassword(phone: String): Single<CartInfo> {
        return publicApi.forgotPassword(phone)
    }

    override fun changePasswordWithToken(
        phone: String, token: String, password: String
    ): Single<CartInfo> {
        // phone, token and password go through in that order; all three are String, so a swap
        // still compiles.
        return publicApi.changePasswordWithToken(phone, token, password)
    }

    override fun setPasswordWithOtp(setPasswordRequest: SetPasswordRequest): Single<OtpResponse> {
        // Goes through protectedApi, so unlike requestOtp and the reset calls it needs
        // mPreferencesHelper set and an authorization stored.
        return protectedApi.setPasswordWithOtp(setPasswordRequest)
    }

    override fun changePassword(oldPass: String, newPass: String): Single<CartInfo> {
        // oldPass comes before newPass; both are String, so their order is not checked.
        return protectedApi.changePassword(oldPass, newPass)
    }

    override fun checkPreRegistrationNumber(mobileNumber: String): Single<PreRegisterResponse> {
        // Public, so it can be checked before any account session exists.
        return publicApi.checkPreRegistrationNumber(mobileNumber)
    }

    override fun updateReferer(refer: IdentifierCodeRequest): Single<ReferResponse> {
        // Sends a request object, while updateReferId below sends a bare id String; both use the
        // protected client.
        return protectedApi.updateReferer(refer)
    }

    override fun updateReferId(id: String): Single<CartInfo> {
        return protectedApi.updateReferId(id)
    }

    /**
     * A suspend call, so any result or failure surfaces in the calling coroutine rather than
     * through a Single.
     */
    override suspend fun fetchInAppMessages(): InAppMessagesResponse = protectedApi.fetchInAppMessages()

    override fun cancelTransaction(identifier: String): Single<CartInfo> {
        // cancelTransaction and getTransaction take the same identifier but return CartInfo and
        // PaymentResponse respectively.
        return protectedApi.cancelTransaction(identifier)
    }

    override fun getTransaction(identifier: String): Single<PaymentResponse> {
        return protectedApi.getTransaction(identifier)
    }

    override fun deleteBill(identifier: String): Single<BillResult> {
        return protectedApi.deleteBill(identifier)
    }

    /**
     * The Boolean map and page go through untouched; how pages are numbered is decided by the
     * service.
     */
    override fun getTransactions(
        data: Map<String, Boolean>, page: Int
    ): Single<PaymentResponse> {
        return protectedApi.getTransactions(data, page)
    }

    override fun getWalletDetails(page: Int): Single<TransactionsResponse> {
        return protectedApi.getWalletDetails(page)
    }

    /**
     * The suspend form of fetchLatestWallet below; both take the same String map.
     */
    override suspend fun getLatestWallet(data: Map<String, String>): TransactionsResponse {
        return protectedApi.getLatestWallet(data)
    }

    override fun fetchLatestWallet(data: Map<String, String>): Single<TransactionsResponse> {
        return protectedApi.fetchLatestWallet(data)
    }

    /**
     * The suspend form of fetchWalletOverallDaily; both return DailyProfitResponse.
     */
    override suspend fun getWalletOverallDaily(data: Map<String, String>): DailyProfitResponse {
        return protectedApi.getWalletOverallDaily(data)
    }

    override fun fetchWalletOverallDaily(data: Map<String, String>): Single<DailyProfitResponse> {
        return protectedApi.fetchWalletOverallDaily(data)
    }

    override fun getBills(): Single<BillResult> {
        return protectedApi.getBills()
    }

    override suspend fun getUserMessages(): UserMessagesResponse {
        return protectedApi.getUserMessages()
    }

    override suspend fun getRecurrentPayments(): RecurrentDonationResponse {
        return protectedApi.getRecurrentPayments()
    }

    override suspend fun deleteRecurrentPayments(id: String): RecurrentPaymentResponse {
        return protectedApi.deleteRecurrentPayments(id)
    }

    override suspend fun scheduleRecurrentCharity(data: RecurrentCharityBody): RecurrentPaymentResponse {
        return protectedApi.scheduleRecurrentCharity(data)
    }

    override suspend fun updateRecurrentCharity(data: RecurrentCharityBody): RecurrentPaymentResponse {
        return protectedApi.updateRecurrentCharity(data)
    }

    /**
     * section, page and numberInPage are forwarded in that order.
     */
    override suspend fun getComponents(
        section: String, page: Int, numberInPage: Int
    ): IncomeLearnResponse {
        return protectedApi.getComponents(section, page, numberInPage)
    }

    override suspend fun markComponentAsRead(componentId: String): LearnAsReadResponse {
        return protectedApi.markComponentAsRead(componentId)
    }

    /**
     * Each bill inquiry takes one identifier String except getGasBill, which also needs a type.
     */
    override fun getElectricityBill(billId: String): Single<ElectricityInquiryResponse> {
        return protectedApi.getElectricityBill(billId)
    }

    override fun getWaterBill(billId: String): Single<BillInquiryResponse> {
        return protectedApi.getWaterBill(billId)
    }

    override fun getTicketBill(barcode: String): Single<TicketBillResponse> {
        return protectedApi.getTicketBill(barcode)
    }

    /**
     * provider, simType and phone are all String and are forwarded in that order.
     */
    override fun getMobileInternetPackages(
        provider: String, simType: String, phone: String
    ): Single<PackagesResponse> {
        return protectedApi.getMobileInternetPackages(provider, simType, phone)
    }

    /**
     * Like payUtilityBill, bookFlight, addCredit and mobileTopup, this returns a
     * PaymentUrlResponse rather than a finished payment result.
     */
    override fun payMobileInternet(data: Map<String, String>): Single<PaymentUrlResponse> {
        return protectedApi.payMobileInternet(data)
    }

    override fun getGasBill(gasId: String, type: String): Single<GasInquiryResponse> {
        return protectedApi.getGasBill(gasId, type)
    }

    override fun payUtilityBill(data: Map<String, String>): Single<PaymentUrlResponse> {
        return protectedApi.payUtilityBill(data)
    }

    override fun bookFlight(data: FlightRequest): Single<PaymentUrlResponse> {
        return protectedApi.bookFlight(data)
    }

    override fun requestFlightRefund(refundRequest: FlightRefundBody): Single<CartInfo> {
        return protectedApi.requestFlightRefund(refundRequest)
    }

    /**
     * Takes a HashMap rather than a Map, so callers must pass that concrete type.
     */
    override fun reserveFlight(data: HashMap<String, String>): Single<FlightReserveResponse> {
        return protectedApi.reserveFlight(data)
    }

    /**
     * secret is the first argument on each of the three transfer calls; this one sends the
     * initiate data and gets a MoneyTransferResponse.
     */
    override fun submitTransaction(
        secret: String, data: MoneyTransferInitiateRequest.RequestData
    ): Single<MoneyTransferResponse> {
        return protectedApi.submitTransaction(secret, data)
    }

    /**
     * Returns only CartInfo, while confirmTransactionDetails below returns a
     * TransactionConfirmResponse; both need secret and identifier.
     */
    override fun confirmTransaction(
        secret: String, identifier: String, data: CardPasswordRequest.RequestData
    ): Single<CartInfo> {
        return protectedApi.confirmTransaction(secret, identifier, data)
    }

    override fun confirmTransactionDetails(
        secret: String, identifier: String, data: TransactionConfirmRequest.RequestData
    ): Single<TransactionConfirmResponse> {
        return protectedApi.confirmTransactionDetails(secret, identifier, data)
    }

    override suspend fun getChannelMessages(
        identifier: String,
        fromTime: Long,
        considerFromTime: Boolean,
        count: Int,
        reverse: Boolean
    ): ChannelMessagesResponse {
        // The five arguments are positional; fromTime is a Long and count an Int.
        return protectedApi.getChannelMessages(
            identifier, fromTime, considerFromTime, count, reverse
        )
    }

    override fun payWithCredit(identifier: String): Single<PaymentResponse> {
        return protectedApi.payWithCredit(identifier)
    }

    override fun deleteBankIban(iban: String): Single<CartInfo> {
        return protectedApi.deleteBankIban(iban)
    }

    /**
     * Same four Strings in the same order as addBankIban: iban, fName, lName, bank.
     */
    override fun updateBankIban(
        iban: String, fName: String, lName: String, bank: String
    ): Single<CartInfo> {
        return protectedApi.updateBankIban(iban, fName, lName, bank)
    }

    override fun addBankIban(
        iban: String, fName: String, lName: String, bank: String
    ): Single<CartInfo> {
        return protectedApi.addBankIban(iban, fName, lName, bank)
    }

    /**
     * iban is nullable and is forwarded even when null. amountRial is a String, so no numeric
     * check happens here.
     */
    override fun requestCreditWithdrawal(
        iban: String?, amountRial: String, type: String
    ): Single<CreditWithdrawalResponse> {
        return protectedApi.requestCreditWithdrawal(
            iban, amountRial, type
        )
    }

    override fun getDrivingAccidentReport(VIN: String): Single<CarAccidentsResponse> {
        return protectedApi.getDrivingAccidentReport(VIN)
    }

    override fun getRahvarNegativeScore(license: String): Single<NegativeScoreResponse> {
        return protectedApi.getRahvarNegativeScore(license)
    }

    /**
     * All three shortcut calls return the same ShortcutsResponse. addShortcut takes a
     * transactionId, while deleteShortcut takes an identifier.
     */
    override fun getShortcuts(): Single<ShortcutsResponse> {
        return protectedApi.getShortcuts()
    }

    override fun addShortcut(transactionId: String): Single<ShortcutsResponse> {
        return protectedApi.addShortcut(transactionId)
    }

    override fun deleteShortcut(identifier: String): Single<ShortcutsResponse> {
        return protectedApi.deleteShortcut(identifier)
    }

    override fun getTicketDownloadLink(id: String): Single<LinkResponse> {
        return protectedApi.getTicketDownloadLink(id)
    }

    override fun getAvailableBanks(): Single<AvailableBanksResponse> {
        return protectedApi.getAvailableBanks()
    }

    /**
     * Takes identifier plus a token String, and returns a PaymentResponse like the IranKish
     * validations below.
     */
    override fun validateParsianPayment(
        identifier: String, token: String
    ): Single<PaymentResponse> {
        return protectedApi.validateParsianPayment(identifier, token)
    }

    /**
     * Returns an MplTokenResponse for the given identifier.
     */
    override fun initParsianPayment(identifier: String): Single<MplTokenResponse> {
        return protectedApi.initParsianPayment(identifier)
    }

    /**
     * The Rx form; getUserInfo further down returns the same PaymentResult from a suspend call.
     */
    override fun fetchUserInfo(): Single<PaymentResult> {
        return protectedApi.fetchUserInfo()
    }

    override fun getBimeConfigs(type: String): Single<CarBodyConfigResponse> {
        return protectedApi.getBimeConfigs(type)
    }

    override fun getDeliveryTimes(identifier: String, city: String): Single<DeliveryTimesResponse> {
        return protectedApi.getDeliveryTimes(identifier, city)
    }

    /**
     * The car insurance calls from here take a plain String map, so key names and values are not
     * checked at compile time.
     */
    override fun getCarThirdPartyOffers(data: Map<String, String>): Single<CarThirdPartyOffersResponse> {
        return protectedApi.getCarThirdPartyOffers(data)
    }

    override fun submitCarThirdParty(data: Map<String, String>): Single<ThirdPartyInitializeResponse> {
        return protectedApi.submitCarThirdParty(data)
    }

    override fun completeCarInsurance(data: Map<String, String>): Single<CarInsuranceFinalizeResponse> {
        return protectedApi.completeCarInsurance(data)
    }

    override fun updateCarBody(data: Map<String, String>): Single<CarBodyInitializeResponse> {
        return protectedApi.updateCarBody(data)
    }

    override fun getCarBodyOffers(data: Map<String, String>): Single<CarBodyOffersResponse> {
        return protectedApi.getCarBodyOffers(data)
    }

    /**
     * Returns a PaymentUrlResponse for an identifier, like the other pay calls.
     */
    override fun getBimePayment(identifier: String): Single<PaymentUrlResponse> {
        return protectedApi.getBimePayment(identifier)
    }

    override fun submitCarBody(data: Map<String, String>): Single<CarBodyInitializeResponse> {
        return protectedApi.submitCarBody(data)
    }

    override fun updateCarComplete(data: Map<String, String>): Single<CarInsuranceFinalizeResponse> {
        return protectedApi.updateCarComplete(data)
    }

    override fun getCarInsuranceInvoice(identifier: String): Single<CarInvoiceResponse> {
        return protectedApi.getCarInsuranceInvoice(identifier)
    }

    override suspend fun getMyRoles(): RolesResponse = protectedApi.getMyRoles()

    /**
     * addAddress and saveAddress both take an Address and return the whole AddressListResponse.
     */
    override suspend fun addAddress(address: Address): AddressListResponse {
        return protectedApi.addAddress(address)
    }

    override suspend fun saveAddress(address: Address): AddressListResponse {
        return protectedApi.saveAddress(address)
    }

    /**
     * Addresses to delete are described by a String map, not by Address objects.
     */
    override suspend fun deleteAddresses(data: Map<String, String>): AddressListResponse {
        return protectedApi.deleteAddresses(data)
    }

    override suspend fun getAddresses(): AddressListResponse = protectedApi.getAddresses()

    override suspend fun getShopCartTransactions(): PurchasesStateResponse = protectedApi.getShopCartTransactions()

    override suspend fun getShopCartTransaction(cartId: String): PurchaseOrderDetailsResponse {
        return protectedApi.getShopCartTransaction(cartId)
    }

    /**
     * Rx in the middle of suspend shop calls; callers must subscribe for the request to run.
     */
    override fun getShopCategory(
        categoryId: String
    ): Single<CategoryResponse> = protectedApi.getShopCategory(categoryId)

    /**
     * Four arguments: tag, page, numberInPage, productType. getShopProductsByTagAndCategory adds
     * categoryId before productType.
     */
    override suspend fun getShopProductsByTag(
        tag: String, page: Int, numberInPage: Int, productType: String
    ): ProductPageResponse {
        return protectedApi.getShopProductsByTag(tag, page, numberInPage, productType)
    }

    override suspend fun getShopProductList(data: Map<String, String>): ProductsResponse {
        return protectedApi.getShopProductList(data)
    }

    override fun searchAirportsByName(match: String): Single<AirportSearchResponse> {
        return protectedApi.searchAirportsByName(match)
    }

    override fun getShopMoreInfo(
        type: String, id: String
    ): Single<ProductMoreInfoResponse> {
        return protectedApi.getShopMoreInfo(type, id)
    }

    /**
     * The suspend twin of getShopMoreInfo, taking the same type and id.
     */
    override suspend fun fetchShopMoreInfo(
        type: String, id: String
    ): ProductMoreInfoResponse = protectedApi.fetchShopMoreInfo(type, id)

    override suspend fun getShopCart(): ShopCartsResponse = protectedApi.getShopCart()

    /**
     * updateCart and deleteCart both return the refreshed ShopCartsResponse.
     */
    override suspend fun updateCart(request: ShopCartRequest): ShopCartsResponse =
        protectedApi.updateCart(request)


    override suspend fun deleteCart(request: DeleteShopCartRequest): ShopCartsResponse =
        protectedApi.deleteCart(request)

    override suspend fun payShopCart(cartInvoiceRequest: CartInvoiceRequest): PaymentUrlResponse {
        return protectedApi.payShopCart(cartInvoiceRequest)
    }

    /**
     * clinet is forwarded under that name as the second argument.
     */
    override suspend fun getShopShowcase(productType: String, clinet: String): ShopShowCaseResponse {
        return protectedApi.getShopShowcase(productType, clinet)
    }

    /**
     * The type is passed as a separate argument ahead of the map; getServiceElements does the same
     * with a section.
     */
    override suspend fun getServiceElementsByType(
        type: String, data: Map<String, String>
    ): ElementsResponse = protectedApi.getServiceElementsByType(type, data)

    override suspend fun getShopProductsByTagAndCategory(
        tag: String, page: Int, numberInPage: Int, categoryId: String, productType: String
    ): ProductPageResponse {
        return protectedApi.getShopProductsByTagAndCategory(
            tag, page, numberInPage, categoryId, productType
        )
    }

    override suspend fun getShopCities(): CitiesResponse = protectedApi.getShopCities()

    override suspend fun getShopStores(page: Int, pageSize: Int): ProductPageResponse {
        return protectedApi.getShopStores(page, pageSize)
    }

    override suspend fun getShopCategories(page: Int, pageSize: Int): CategoryVitrinResponse {
        return protectedApi.getShopCategories(page, pageSize)
    }

    override suspend fun getServiceElements(section: String, data: Map<String, String>): ElementsResponse =
        protectedApi.getServiceElements(section, data)

    override suspend fun getGeneralProfits(): GeneralProfitsResponse =
        protectedApi.getGeneralProfits()

    override suspend fun getInvitees(): InviteesResponse =
        protectedApi.getInvitees()

    /**
     * Rx and paged, unlike the suspend getInvitees above it.
     */
    override fun getDeletedInvitees(page: Int): Single<DeletedInviteesResponse> =
        protectedApi.getDeletedInvitees(page)

    override suspend fun getProfitToCreditLimits(): ProfitToCreditLimitsResponse =
        protectedApi.getProfitToCreditLimits()

    /**
     * A suspend call, while updateReferId earlier returns a Single for the same kind of id.
     */
    override suspend fun deleteReferId(id: String): CartInfo =
        protectedApi.deleteReferId(id)

    override fun updateUserInfo(data: Map<String, String>): Single<CartInfo> =
        protectedApi.updateUserInfo(data)

    override suspend fun getDetailedReferIds(): DetailedReferIdsResponse =
        protectedApi.getDetailedReferIds()

    override suspend fun getLatestInvitees(data: Map<String, String>): LatestInviteesResponse =
        protectedApi.getLatestInvitees(data)

    /**
     * The Rx twin of getLatestInvitees, taking the same map.
     */
    override fun fetchLatestInvitees(data: Map<String, String>): Single<LatestInviteesResponse> =
        protectedApi.fetchLatestInvitees(data)

    override suspend fun getLatestInviteesCount(data: Map<String, String>): LatestInviteesCountResponse =
        protectedApi.getLatestInviteesCount(data)

    override fun resendVerificationSms(): Single<CartInfo> =
        protectedApi.resendVerificationSms()

    override fun submitVerificationCode(verifyCode: String): Single<CartInfo> =
        protectedApi.submitVerificationCode(verifyCode)

    override fun addCredit(credit: String): Single<PaymentUrlResponse> {
        return protectedApi.addCredit(credit)
    }

    /**
     * The only method routed through longTimeoutApi. Its first call builds that client, which also
     * rewrites protectedHeader for the protected client.
     */
    override fun uploadInsuranceFile(body: RequestBody): Single<FileUploadResponse> =
        longTimeoutApi.uploadInsuranceFile(body)

    override fun getVerificationStatus(): Single<IdentityVerificationResponse> =
        protectedApi.getVerificationStatus()

    /**
     * Also sends a RequestBody but goes through protectedApi, so it keeps the 60-second timeouts.
     */
    override fun updateVerification(body: RequestBody): Single<IdentityVerificationResponse> {
        return protectedApi.updateVerification(body)
    }

    override suspend fun getChannelsPage(pageRequest: ChannelsPageRequest): ChannelsResponse =
        protectedApi.getChannelsPage(pageRequest)

    /**
     * getAllBanks and getAvailableBanks return different response types.
     */
    override fun getAllBanks(): Single<BanksListResponse> = protectedApi.getAllBanks()

    override fun submitUserBills(userBillsRequest: UserBillsRequest): Single<BillResult> =
        protectedApi.submitUserBills(userBillsRequest)

    override fun getShopProducts(data: Map<String, String>): Single<ProductsResponse> =
        protectedApi.getShopProducts(data)

    override fun getTechnicalInspection(VIN: String): Single<TechnicalVisitResponse> =
        protectedApi.getTechnicalInspection(VIN)

    /**
     * updateFavoriteNumbers and replaceFavoriteNumbers take the same PhoneNumber;
     * deleteFavoriteNumber takes a nullable String instead.
     */
    override fun updateFavoriteNumbers(userPhoneNumber: PhoneNumber): Single<FavoriteNumbersResponse> =
        protectedApi.updateFavoriteNumbers(userPhoneNumber)

    override fun replaceFavoriteNumbers(userPhoneNumber: PhoneNumber): Single<FavoriteNumbersResponse> =
        protectedApi.replaceFavoriteNumbers(userPhoneNumber)

    override fun deleteFavoriteNumber(phoneNumber: String?): Single<FavoriteNumbersResponse> =
        protectedApi.deleteFavoriteNumber(phoneNumber)


    /**
     * getBimeCities and getShopCities both return CitiesResponse, one as a Single and one from a
     * suspend call.
     */
    override fun getBimeCities(): Single<CitiesResponse> =
        protectedApi.getBimeCities()

    override suspend fun getAllPreRegisteredFriends(): InviteResponses =
        protectedApi.getAllPreRegisteredFriends()

    // numberInPage is passed on to the service
    override fun getPreRegisteredFriendsPage(page: Int, numberInPage: Int): Single<InviteResponses> =
        protectedApi.getPreRegisteredFriendsPage(page, numberInPage)

    /**
     * Paged by a single page number, with no page size.
     */
    override fun getRegisteredByPreRegistration(page: Int): Single<RegisteredByPreRegistrationResponse> =
        protectedApi.getRegisteredByPreRegistration(page)

    override fun getMyReferIds(): Single<InviteeList> =
        protectedApi.getMyReferIds()

    override fun addPreRegisteredFriends(request: PreRegisterFriendsRequest): Single<InviteesResult> =
        protectedApi.addPreRegisteredFriends(request)

    /**
     * Same arguments as getShopProductsByTag, but returns ProductsResponse rather than
     * ProductPageResponse.
     */
    override suspend fun getProductsByTag(
        tag: String, page: Int, numberInPage: Int, productType: String
    ): ProductsResponse {
        return protectedApi.getProductsByTag(tag, page, numberInPage, productType)
    }

    override suspend fun getProductsByTagAndCategory(
        tag: String, page: Int, numberInPage: Int, categoryId: String, productType: String
    ): ProductsResponse {
        return protectedApi.getProductsByTagAndCategory(
            tag, page, numberInPage, categoryId, productType
        )
    }

    /**
     * file comes before productId, and the call uses the 60-second protected client.
     */
    override suspend fun uploadProductFile(
        file: RequestBody, productId: String
    ): ProductFileUploadResponse {
        return protectedApi.uploadProductFile(file, productId)
    }

    override fun getMyInsurances(): Single<MyInsurancesResponse> = protectedApi.getMyInsurances()

    override fun getMehreDanaPdf(identifier: String): Single<MehreDanaPdfResponse> =
        protectedApi.getMehreDanaPdf(identifier)

    /**
     * Takes no arguments and returns a PaymentUrlResponse.
     */
    override fun startBlindCardToCardTransfer(): Single<PaymentUrlResponse> =
        protectedApi.startBlindCardToCardTransfer()

    override suspend fun getUserInfo(): PaymentResult = protectedApi.getUserInfo()

    /**
     * The suspend form of donateToCharity, with the same amountToman String and nullable
     * charityId.
     */
    override suspend fun submitCharityDonation(
        amountToman: String,
        charityId: String?
    ): PaymentUrlResponse {
        return protectedApi.submitCharityDonation(amountToman, charityId)
    }

    override fun donateToCharity(
        amountToman: String,
        charityId: String?
    ): Single<PaymentUrlResponse> {
        return protectedApi.donateToCharity(amountToman, charityId)
    }

    /**
     * charityId may be null and is passed through as is.
     */
    override suspend fun getGiveaway(
        charityId: String?
    ): ProfitDonationResponse {
        return protectedApi.getGiveaway(charityId)
    }

    override suspend fun getMarkup(key: String): MarkupResponse =
        protectedApi.getMarkup(key)

    /**
     * The Single form of getMarkup, taking the same key.
     */
    override fun getMarkupSync(key: String): Single<MarkupResponse> =
        protectedApi.getMarkupSync(key)

    /**
     * Returns the raw retrofit2.Response, so callers get the status code and an unparsed
     * ResponseBody instead of a Gson-mapped model.
     */
    override fun updateNotificationId(data: Map<String, String>): Single<retrofit2.Response<ResponseBody>> =
        protectedApi.updateNotificationId(data)

    /**
     * Takes the identifier in addition to the body; initIrankishMoneyTransfer below takes only the
     * body.
     */
    override fun initIrankishPayment(
        identifier: String, body: IranKishInitBody
    ): Single<IranKishInitResponse> =
        protectedApi.initIrankishPayment(identifier, body)

    /**
     * Sends the same PaymentRequestBody<IranKishCardRequest> type as validateIrankishPaymentD.
     */
    override fun inquireIrankishPayment(
        identifier: String, body: PaymentRequestBody<IranKishCardRequest>
    ): Single<PaymentResponse> =
        protectedApi.inquireIrankishPayment(identifier, body)

    /**
     * Variants A to D differ only in body type: A sends IranKishPinRequest, B IranKishOtpRequest,
     * C IranKishTokenRequest and D IranKishCardRequest.
     */
    override fun validateIrankishPaymentA(
        identifier: String, body: PaymentRequestBody<IranKishPinRequest>
    ): Single<PaymentResponse> =
        protectedApi.validateIrankishPaymentA(identifier, body)

    override fun validateIrankishPaymentB(
        identifier: String, body: PaymentRequestBody<IranKishOtpRequest>
    ): Single<PaymentResponse> =
        protectedApi.validateIrankishPaymentB(identifier, body)

    override fun validateIrankishPaymentC(
        identifier: String, body: PaymentRequestBody<IranKishTokenRequest>
    ): Single<PaymentResponse> =
        protectedApi.validateIrankishPaymentC(identifier, body)

    override fun validateIrankishPaymentD(
        identifier: String, body: PaymentRequestBody<IranKishCardRequest>
    ): Single<PaymentResponse> =
        protectedApi.validateIrankishPaymentD(identifier, body)

    override fun initIrankishMoneyTransfer(
        iranKishInitBody: IranKishInitBody
    ): Single<IranKishInitResponse> =
        protectedApi.initIrankishMoneyTransfer(iranKishInitBody)

    /**
     * operator comes before phoneNumber, and the result is a PhoneBillResponse.
     */
    override fun getPhoneSelnoRel(
        operator: String, phoneNumber: String
    ): Single<PhoneBillResponse> =
        protectedApi.getPhoneSelnoRel(operator, phoneNumber)

    override fun getRefundPenaltyAmount(refundRequest: FlightRefundRequest): Single<RefundPenaltyResponse> =
        protectedApi.getRefundPenaltyAmount(refundRequest)

    /**
     * Eight positional arguments. adult, child and infant are Ints, and the four Strings after
     * them keep this order, so a swapped date or airport still compiles.
     */
    override fun searchFlights(
        tripType: String,
        adult: Int,
        child: Int,
        infant: Int,
        departure: String,
        destination: String,
        departureDate: String,
        returnDate: String
    ): Single<FlightSearchResponse> =
        protectedApi.searchFlights(tripType, adult, child, infant, departure, destination, departureDate, returnDate)

    override fun getPreviousPassengers(): Single<PreviousPassengersResponse> =
        protectedApi.getPreviousPassengers()

    /**
     * billId comes before paymentId; both are String.
     */
    override fun getBillByPayment(billId: String, paymentId: String): Single<BillResponse> =
        protectedApi.getBillByPayment(billId, paymentId)

    override suspend fun getGiveawayDetails(): GiveawayDetailsResponse =
        protectedApi.getGiveawayDetails()

    /**
     * Returns a TotalResponse rather than the GiveawayDetailsResponse from getGiveawayDetails.
     */
    override suspend fun updateGiveaway(request: GiveawayRequest): TotalResponse =
        protectedApi.updateGiveaway(request)

    override fun getThirdPartyConfig(type: String): Single<ThirdPartyConfigResponse> =
        protectedApi.getThirdPartyConfig(type)

    override fun getCarServicesToggle(): Single<CarServicesStatusResponse> =
        protectedApi.getCarServicesToggle()

    override fun mobileTopup(data: Map<String, String>): Single<PaymentUrlResponse> =
        protectedApi.mobileTopup(data)

    override fun getInsuredCars(): Single<CarsResponse> =
        protectedApi.getInsuredCars()

    /**
     * Drops all three Retrofit instances, so the next read of each getter rebuilds its client, and
     * the two authorized builders read getAuthorization again. responseCache is kept and reused,
     * and protectedHeader stays as it is until a builder rewrites it.
     */
    override fun clearSession() {
        protectedClient = null
        // The public client is cleared too, although it holds no authorization; it is rebuilt from
        // the same publicHeader.
        publicClient = null
        longTimeoutClient = null
    }

    override fun getPhoneBill(phoneNumber: String): Single<PhoneBillResponse> =
        protectedApi.getPhoneBill(phoneNumber)

    /**
     * Goes through protectedApi, so it is sent with the current Authorization; clearing the
     * clients is the separate clearSession call.
     */
    override suspend fun logout(deviceUID: String): CartInfo =
        protectedApi.logout(deviceUID)

    /**
     * Suspend call with a String map, returning CartInfo like several other update calls.
     */
    override suspend fun updateCartExtraInfo(data: Map<String, String>): CartInfo =
        protectedApi.updateCartExtraInfo(data)
}
