/*
 * Puts the remote API client, the local card database and the preference store behind one
 * DataManager object. Most members pass a call unchanged to one of the three injected helpers, and
 * members not overridden here reach them through Kotlin interface delegation. Network calls come
 * in two forms, Single-returning and suspending, and hand back whatever mApiHelper returns. The
 * class also owns the session state: updateTokens writes the login mode and tokens to preferences,
 * pushes the access token into AuthSession, and then runs every callback registered through
 * onSessionReady. Construction seeds AuthSession from the stored token, and two volatile flags
 * track loading and pending-transaction status for callers.
 */
package app.data

import app.address.response.AddressListResponse
import app.prefs.model.SelectedAirport
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import api.elements.ElementsResponse
import app.bill.model.BillResponse
import app.bill.model.PackagesResponse
import app.bill.request.UserBillsRequest
import app.donation.GiveawayDetailsResponse
import app.donation.GiveawayRequest
import app.donation.ProfitDonationResponse
import app.donation.RecurrentCharityBody
import app.donation.RecurrentDonationResponse
import app.donation.RecurrentPaymentResponse
import app.donation.TotalResponse
import app.insurance.carbody.CarBodyConfigResponse
import app.network.api.ApiService
import app.prefs.PreferenceHelper
import app.transaction.CarInsuranceFinalizeResponse
import app.util.AuthSession
import app.util.LoggedInMode
import app.vehicle.CarAccidentsResponse
import app.vehicle.CarServicesStatusResponse
import app.vehicle.NegativeScoreResponse
import app.vehicle.TechnicalVisitResponse
import otp.OtpResponse
import bills.ElectricityInquiryResponse
import bills.GasInquiryResponse
import bill.PhoneBillResponse
import bills.TicketBillResponse
import bill.BillResult
import bills.BillInquiryResponse
import carinsurance.CarInvoiceResponse
import carinsurance.CarsResponse
import carinsurance.CitiesResponse
import carinsurance.DeliveryTimesResponse
import carbody.CarBodyInitializeResponse
import carbodyoffer.CarBodyOffersResponse
import channel.ChannelMessagesResponse
import channel.ChannelsPageRequest
import channel.ChannelsResponse
import common.AuthResponse
import model.CartInfo
import common.GeneralProfitsResponse
import refer.IdentifierCodeRequest
import common.ReferResponse
import result.PaymentResult
import startup.HandshakeResponse
import io.reactivex.Single
import mehredana.MehreDanaPdfResponse
import model.InAppMessagesResponse
import database.DbHelper
import flight.Airport
import flight.AirportSearchResponse
import flight.FlightRefundBody
import flight.FlightRefundRequest
import flight.FlightRequest
import flight.FlightReserveResponse
import flight.FlightSearchResponse
import flight.LinkResponse
import flight.PreviousPassengersResponse
import flight.RefundPenaltyResponse
import retrofit2.Response
import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import ir.mimelin.android.data.model.api.auth.PreRegisterResponse
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.FileUploadResponse
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.thirdparty.ThirdPartyConfigResponse
import ir.mimelin.android.data.model.api.learnIncome.LearnAsReadResponse
import ir.mimelin.android.data.model.api.shop.address.Address
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse
import ir.mimelin.android.data.preferences.model.SavedDestinationCard
import ir.mimelin.android.ui.auth.password.set.SetPasswordRequest
import irankish.IranKishCardRequest
import irankish.IranKishOtpRequest
import irankish.IranKishPinRequest
import irankish.IranKishTokenRequest
import app.learn.model.IncomeLearnResponse
import markup.MarkupResponse
import myinsurance.MyInsurancesResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import mpl.MplTokenResponse
import payment.CreditWithdrawalResponse
import payment.IranKishInitBody
import payment.IranKishInitResponse
import payment.PaymentRequestBody
import payment.PaymentResponse
import payment.PaymentUrlResponse
import payment.ProfitToCreditLimitsResponse
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import app.model.UpdateSettings
import app.charity.model.CartInvoiceRequest
import app.charity.model.CategoryVitrinResponse
import app.charity.model.CategoryResponse
import app.charity.model.DeleteShopCartRequest
import app.charity.model.ProductFileUploadResponse
import app.charity.model.ProductMoreInfoResponse
import app.charity.model.ProductsResponse
import app.charity.model.PurchaseOrderDetailsResponse
import app.charity.model.PurchasesStateResponse
import app.charity.model.ShopCartRequest
import app.charity.model.ShopCartsResponse
import app.charity.model.ProductPageResponse
import app.charity.data.ShopShowCaseResponse
import offer.CarThirdPartyOffersResponse
import offer.ThirdPartyInitializeResponse
import transfer2.AvailableBanksResponse
import transfer2.BanksListResponse
import transfer2.CardPasswordRequest
import transfer2.MoneyTransferInitiateRequest
import transfer2.MoneyTransferResponse
import transfer2.TransactionConfirmRequest
import transfer2.TransactionConfirmResponse
import user.DailyProfitResponse
import user.DeletedInviteesResponse
import user.DetailedReferIdsResponse
import user.FavoriteNumbersResponse
import user.InviteesResponse
import user.LatestInviteesCountResponse
import user.LatestInviteesResponse
import phone.PhoneNumber
import user.PreRegisterFriendsRequest
import model.InviteesResult
import model.InviteResponses
import model.InviteeList
import user.RegisteredByPreRegistrationResponse
import user.RolesResponse
import user.ShortcutsResponse
import app.account.RecentlyUsedBill
import user.TransactionsResponse
import app.account.UsedNumbers
import user.UserMessagesResponse
import account.UserProfile

/**
 * Each constructor argument is kept as a private field and also serves as the delegate for its
 * interface. A member of ApiService, DbHelper or PreferenceHelper that is not overridden below
 * goes straight to that object, and an explicit override in this class takes the place of the
 * delegated one. mContext is read only by isNetworkConnected.
 */
class AppDataManager(
        private val mContext: Context,
        private val mPreferencesHelper: PreferenceHelper,
        private val mApiHelper: ApiService,
        private val mDbHelper: DbHelper,
) : ApiService by mApiHelper, DbHelper by mDbHelper, PreferenceHelper by mPreferencesHelper, DataManager {

    companion object {
        private val TAG = "AppDataManager"
    }

    // Invoked every time the tokens are stored
    override var onTokensUpdated: () -> Unit = {}

    /**
     * getLoggedInMode returns an Int, so it is compared against the type code of the server mode
     * rather than the enum itself. Guest and logged-out sessions both give false here.
     */
    override fun isServerLoggedIn(): Boolean {
        return getLoggedInMode() == LoggedInMode.LOGGED_IN_MODE_SERVER.type
    }

    /**
     * The order matters. The mode and all three tokens reach preferences first and AuthSession
     * second, so the callbacks fired at the end see the new values wherever they read them.
     * saveSession and setUserAsLoggedOut both route through this method. The single-field setters
     * such as setAccessToken write preferences without touching AuthSession or the callbacks.
     */
    override fun updateTokens(loggedInMode: LoggedInMode, accessToken: String, refreshToken: String, tokenType: String) {
        setLoggedInMode(loggedInMode)
        setAccessToken(accessToken)
        setRefreshToken(refreshToken)
        setTokenType(tokenType)
        // Keeps AuthSession in step with the token just stored. The init block and refreshSession
        // are the other places that set it, and both read the value back from preferences.
        AuthSession.setToken(accessToken)
        // Once the init block has run, this is the lambda that walks sessionCallbacks. Each
        // registered callback therefore runs on every token update, not only the first.
        onTokensUpdated.invoke()
    }

    /**
     * Logging out reuses updateTokens with the logged-out mode and empty strings, so AuthSession
     * gets an empty token and the session callbacks fire before the phone, the cached user and the
     * used numbers are cleared. Local card rows stay; clearCache removes those as well.
     */
    override fun setUserAsLoggedOut() {
        updateTokens(LoggedInMode.LOGGED_IN_MODE_LOGGED_OUT, "", "", "")
        setTokenType("")
        setUserPhone("")
        setUser(null)
        // Replaces the saved collection with a freshly constructed UsedNumbers rather than
        // removing entries one at a time through removeUsedNumber.
        setUsedNumbers(UsedNumbers())
    }

    /**
     * Guest mode counts as logged in for isLoggedIn but not for isServerLoggedIn or
     * isUserRegistered.
     */
    override fun isGuestLoggedIn(): Boolean {
        return getLoggedInMode() == LoggedInMode.LOGGED_IN_MODE_GUEST.type
    }

    @FormUrlEncoded
    @POST("notification/id")
    override fun updateNotificationId(@FieldMap data: Map<String, String>): Single<Response<ResponseBody>> {
        // Like the other network members, this only forwards to mApiHelper, so the request that is
        // actually sent is built by mApiHelper's own ApiService implementation. Each map entry is
        // meant to become one form field.
        return mApiHelper.updateNotificationId(data)
    }

    @GET("services/elements/{section}")
    override suspend fun getServiceElements(@Path("section") section: String, @QueryMap data: Map<String, String>): ElementsResponse {
        // getServiceElementsByType declares the same path and query map and differs only in its
        // parameter name. The section value fills the {section} segment, and each map entry
        // becomes one query parameter.
        return mApiHelper.getServiceElements(section, data)
    }

    @POST("services/channels")
    override suspend fun getChannelsPage(@Body pageRequest: ChannelsPageRequest): ChannelsResponse {
        // The whole ChannelsPageRequest object is sent as the request body and is serialized by
        // whatever converter the Retrofit instance was built with.
        return mApiHelper.getChannelsPage(pageRequest)
    }

    /**
     * The amount goes in toman as text. charityTransactionSuspend sends the same form as a
     * coroutine call instead of through Single.
     */
    @FormUrlEncoded
    @POST("transaction/goodwill/charity")
    override fun donateToCharity(@Field("amountToman") amount: String, @Field("charityId") id: String?): Single<PaymentUrlResponse> {
        // A null charityId is left out of the form, because Retrofit skips @Field values that are
        // null. The amount string is sent exactly as passed, so callers format it before the call.
        return mApiHelper.donateToCharity(amount, id)
    }

    @GET("user/preregisterFriends")
    override suspend fun getAllPreRegisteredFriends(): InviteResponses {
        // Sends no paging parameters. getPreRegisteredFriendsPage uses the same path with page and
        // numberInPage and returns the same InviteResponses type.
        return mApiHelper.getAllPreRegisteredFriends()
    }

    @PATCH("user/addresses")
    override suspend fun addAddress(@Body address: Address): AddressListResponse {
        // saveAddress uses the same user/addresses path with POST where this method uses PATCH.
        // deleteAddresses sends DELETE with a form body, and all three parse the reply as
        // AddressListResponse.
        return mApiHelper.addAddress(address)
    }

    @GET("products/bime/configs/{type}")
    override fun getThirdPartyConfig(@Path("type") type: String): Single<ThirdPartyConfigResponse> {
        // Shares products/bime/configs/{type} with getBimeConfigs. The reply is parsed as
        // ThirdPartyConfigResponse here and as CarBodyConfigResponse there, so the caller picks
        // the method whose response type matches the type value it sends.
        return mApiHelper.getThirdPartyConfig(type)
    }

    override suspend fun updateInAppMessage(id: String, showLater: Boolean, neverShow: Boolean, timestamp: Long) {
        // Purely local: no request is made. The show-later and never-show choices and the
        // timestamp are handed to the preference helper for the message with this id.
        return mPreferencesHelper.updateInAppMessage(id, showLater, neverShow, timestamp)
    }

    @GET("products/bime/car/invoice/{identifier}")
    override fun getCarInsuranceInvoice(@Path("identifier") identifier: String): Single<CarInvoiceResponse> {
        // Reads the invoice for a single car insurance identifier, which fills the last path
        // segment.
        return mApiHelper.getCarInsuranceInvoice(identifier)
    }

    @HTTP(hasBody = true, method = "DELETE", path = "shop/carts")
    override suspend fun deleteCart(@Body request: DeleteShopCartRequest): ShopCartsResponse {
        // Retrofit's plain DELETE annotation cannot carry a body. @HTTP with hasBody = true is
        // used here so that the DeleteShopCartRequest travels in the request body.
        return mApiHelper.deleteCart(request)
    }

    @GET("shop/cities")
    override suspend fun getShopCities(): CitiesResponse {
        // getBimeCities returns the same CitiesResponse type, but from the insurance path rather
        // than the shop path.
        return mApiHelper.getShopCities()
    }

    override val accessToken: String get() {
        // Read from preferences on every access and never cached in this class, so it always
        // reflects the latest setAccessToken or updateTokens write. getToken returns the same
        // value.
        return mPreferencesHelper.accessToken
    }

    @GET("user/wallet/latest")
    override suspend fun getLatestWallet(@QueryMap data: Map<String, String>): TransactionsResponse {
        // fetchLatestWallet is the Single-returning twin of this call and uses the same path and
        // query map.
        return mApiHelper.getLatestWallet(data)
    }

    @GET("user/latestInvitees")
    override suspend fun getLatestInvitees(@QueryMap data: Map<String, String>): LatestInviteesResponse {
        return mApiHelper.getLatestInvitees(data)
    }

    /**
     * Same request as getLatestInvitees, returned through Single instead of suspending. The other
     * ...Single members pair with their suspend twin in the same way.
     */
    @GET("user/latestInvitees")
    override fun fetchLatestInvitees(@QueryMap data: Map<String, String>): Single<LatestInviteesResponse> {
        return mApiHelper.fetchLatestInvitees(data)
    }

    @HTTP(hasBody = false, method = "DELETE", path = "user/bills/{identifier}")
    override fun deleteBill(@Path("identifier") identifier: String): Single<BillResult> {
        // With hasBody = false this sends a bare DELETE, and the identifier only fills the path.
        // The reply is parsed as the same BillResult that getBills and submitUserBills return.
        return mApiHelper.deleteBill(identifier)
    }

    @HTTP(hasBody = false, method = "DELETE", path = "transaction/{identifier}")
    override fun cancelTransaction(@Path("identifier") identifier: String): Single<CartInfo> {
        // Sends DELETE on the transaction/{identifier} path that getTransaction reads with GET.
        return mApiHelper.cancelTransaction(identifier)
    }

    @POST("ticket/flight/refund")
    override fun requestFlightRefund(@Body refundRequest: FlightRefundBody): Single<CartInfo> {
        // Takes a FlightRefundBody, while getRefundPenaltyAmount posts a separate
        // FlightRefundRequest type to its own path and returns only the penalty figure.
        return mApiHelper.requestFlightRefund(refundRequest)
    }

    override fun getNotificationId(): String? {
        return mPreferencesHelper.getNotificationId()
    }

    override fun setRefreshToken(refreshToken: String) {
        // Writes preferences only. Unlike updateTokens, it neither updates AuthSession nor fires
        // the session callbacks.
        mPreferencesHelper.setRefreshToken(refreshToken)
    }

    @FormUrlEncoded
    @HTTP(hasBody = true, method = "DELETE", path = "user/referid")
    override suspend fun deleteReferId(@Field("referid") id: String): CartInfo {
        // DELETE with a form body: @FormUrlEncoded needs a body, which is why hasBody = true.
        // updateReferId sends PUT to the same user/referid path with the same field name.
        return mApiHelper.deleteReferId(id)
    }

    @GET("user/addresses")
    override suspend fun getAddresses(): AddressListResponse {
        return mApiHelper.getAddresses()
    }

    @POST("ticket/flight/refundPenaltyAmount")
    override fun getRefundPenaltyAmount(@Body refundRequest: FlightRefundRequest): Single<RefundPenaltyResponse> {
        return mApiHelper.getRefundPenaltyAmount(refundRequest)
    }

    @GET("services/bills/inquiry/phone/{operator}/{phoneNumber}")
    override fun getPhoneSelnoRel(@Path("operator") operator: String, @Path("phoneNumber") phoneNumber: String): Single<PhoneBillResponse> {
        // Uses the older inquiry path, which has an operator segment. getPhoneBill calls the v2
        // path with the number alone, and both parse into PhoneBillResponse.
        return mApiHelper.getPhoneSelnoRel(operator, phoneNumber)
    }

    override fun markLearnIncomeSeen() {
        mPreferencesHelper.markLearnIncomeSeen()
    }

    @FormUrlEncoded
    @POST("pay/credit")
    override fun payWithCredit(@Field("identifier") identifier: String): Single<PaymentResponse> {
        // Pays the transaction named by identifier from the user's credit. The result comes back
        // as a PaymentResponse, the same type that the gateway validate calls return.
        return mApiHelper.payWithCredit(identifier)
    }

    @GET("shop/basedOnTag?componentType=shop")
    override suspend fun getShopProductsByTag(
            @Query("tag") tag: String,
            @Query("page") page: Int,
            @Query("numberInPage") numberInPage: Int,
            @Query("productType") productType: String,
    ): ProductPageResponse {
        // The fixed componentType=shop in the path is kept, and the @Query values are appended
        // after it. For example, tag new, page 1, numberInPage 20 and productType p give
        // shop/basedOnTag?componentType=shop&tag=new&page=1&numberInPage=20&productType=p. The
        // product variants use componentType=product and parse into ProductsResponse instead of
        // ProductPageResponse.
        return mApiHelper.getShopProductsByTag(tag, page, numberInPage, productType)
    }

    @GET("products/bime/configs/{type}")
    override fun getBimeConfigs(@Path("type") type: String): Single<CarBodyConfigResponse> {
        return mApiHelper.getBimeConfigs(type)
    }

    @PUT("user/favoriteNumbers")
    override fun updateFavoriteNumbers(@Body userPhoneNumber: PhoneNumber): Single<FavoriteNumbersResponse> {
        // updateFavoriteNumbers sends PUT and replaceFavoriteNumbers sends PATCH to the same
        // user/favoriteNumbers path with the same PhoneNumber body. Which verb the server treats
        // as an append is decided there, not here.
        return mApiHelper.updateFavoriteNumbers(userPhoneNumber)
    }

    @GET("shop/categories")
    override suspend fun getShopCategories(@Query("page") page: Int, @Query("pageSize") pageSize: Int): CategoryVitrinResponse {
        // This endpoint pages with page and pageSize, while the tag-based shop calls use page and
        // numberInPage. getShopStores follows the same page and pageSize form.
        return mApiHelper.getShopCategories(page, pageSize)
    }

    @PUT("user/referer")
    override fun updateReferer(@Body refer: IdentifierCodeRequest): Single<ReferResponse> {
        return mApiHelper.updateReferer(refer)
    }

    @GET("shop/category/{categoryId}")
    override fun getShopCategory(@Path("categoryId") categoryId: String): Single<CategoryResponse> {
        return mApiHelper.getShopCategory(categoryId)
    }

    override fun setAccessToken(accessToken: String?) {
        // Accepts null even though updateTokens always passes a non-null String. What a null
        // stores is decided by the preference helper.
        mPreferencesHelper.setAccessToken(accessToken)
    }

    @GET("shop/basedOnTag?componentType=shop")
    override suspend fun getShopProductsByTagAndCategory(
            @Query("tag") tag: String,
            @Query("page") page: Int,
            @Query("numberInPage") numberInPage: Int,
            @Query("categoryId") categoryId: String,
            @Query("productType") productType: String,
    ): ProductPageResponse {
        // Same request as getShopProductsByTag with an extra categoryId query parameter inserted
        // before productType.
        return mApiHelper.getShopProductsByTagAndCategory(tag, page, numberInPage, categoryId, productType)
    }

    @FormUrlEncoded
    @POST("v2/auth/otp")
    override fun requestOtp(@FieldMap data: Map<String, String>): Single<OtpResponse> {
        // requestOtp, loginWithOtp and setPasswordWithOtp all sit under v2/auth/otp. Only
        // loginWithOtp returns an AuthResponse, and none of them stores tokens, so a caller must
        // pass the login result to saveSession or updateTokens itself.
        return mApiHelper.requestOtp(data)
    }

    override fun getUsedNumbers(): UsedNumbers {
        // Local only: returns the numbers kept by addUsedNumber and removeUsedNumber. After
        // setUserAsLoggedOut this is an empty UsedNumbers.
        return mPreferencesHelper.getUsedNumbers()
    }

    @GET("services/generalProfits")
    override suspend fun getGeneralProfits(): GeneralProfitsResponse {
        return mApiHelper.getGeneralProfits()
    }

    @GET("user/invitees")
    override suspend fun getInvitees(): InviteesResponse {
        // Suspends until the whole invitee list arrives, because no paging parameters are sent.
        // getDeletedInvitees and getRegisteredByPreRegistration page by a single page number
        // instead.
        return mApiHelper.getInvitees()
    }

    @GET("user/invitees/deleted/all")
    override fun getDeletedInvitees(@Query("page") page: Int): Single<DeletedInviteesResponse> {
        return mApiHelper.getDeletedInvitees(page)
    }

    override fun isOnboardingShown(): Boolean {
        return mPreferencesHelper.isOnboardingShown()
    }

    @FormUrlEncoded
    @PUT("auth/password/change/token")
    override fun changePasswordWithToken(
            @Field("phone") phone: String,
            @Field("token") token: String,
            @Field("password") password: String,
    ): Single<CartInfo> {
        // Sends phone, token and the new password as form fields. changePassword needs the old
        // password instead of a token.
        return mApiHelper.changePasswordWithToken(phone, token, password)
    }

    @GET("user/giveaway")
    override suspend fun getGiveaway(@Query("charityId") charityId: String?): ProfitDonationResponse {
        // A null charityId is dropped from the query string, so the request goes to user/giveaway
        // with no parameters.
        return mApiHelper.getGiveaway(charityId)
    }

    override fun setUsedNumbers(usedNumbers: UsedNumbers) {
        mPreferencesHelper.setUsedNumbers(usedNumbers)
    }

    @GET("user/wallet/details")
    override fun getWalletDetails(@Query("page") page: Int): Single<TransactionsResponse> {
        // Pages by number alone; the response type matches getLatestWallet, so both can feed the
        // same transaction list.
        return mApiHelper.getWalletDetails(page)
    }

    @GET("services/bill/v2/inquiry/electricity/{billId}")
    override fun getElectricityBill(@Path("billId") billId: String): Single<ElectricityInquiryResponse> {
        // Electricity, water, ticket and gas inquiries all use the services/bill/v2/inquiry
        // prefix. getBillByPayment uses the older services/bill/inquiry path with both a bill id
        // and a payment id.
        return mApiHelper.getElectricityBill(billId)
    }

    @FormUrlEncoded
    @POST("user/shortcuts")
    override fun addShortcut(@Field("transactionId") transactionId: String): Single<ShortcutsResponse> {
        // Creates a shortcut from an existing transaction id. deleteShortcut removes one by its
        // identifier, and both return the updated ShortcutsResponse.
        return mApiHelper.addShortcut(transactionId)
    }

    @GET("user/info")
    override suspend fun getUserInfo(): PaymentResult {
        // fetchUserInfo is the Single twin on the same user/info path. Both parse into
        // PaymentResult, and updateUserInfo sends PUT on that path with a form map.
        return mApiHelper.getUserInfo()
    }

    @FormUrlEncoded
    @HTTP(hasBody = true, method = "DELETE", path = "user/addresses")
    override suspend fun deleteAddresses(@FieldMap data: Map<String, String>): AddressListResponse {
        // A form body on a DELETE needs hasBody = true, because @FormUrlEncoded cannot be used on
        // a request that has no body.
        return mApiHelper.deleteAddresses(data)
    }

    @GET("user/verification/resendSms")
    override fun resendVerificationSms(): Single<CartInfo> {
        return mApiHelper.resendVerificationSms()
    }

    @GET("user/preregisterFriends")
    override fun getPreRegisteredFriendsPage(@Query("page") page: Int, @Query("numberInPage") numberInPage: Int): Single<InviteResponses> {
        return mApiHelper.getPreRegisteredFriendsPage(page, numberInPage)
    }

    @FormUrlEncoded
    @PUT("shop/cart/extraInfo")
    override suspend fun updateCartExtraInfo(@FieldMap data: Map<String, String>): CartInfo {
        // Each map entry becomes one form field of a PUT to shop/cart/extraInfo. The reply is
        // parsed as CartInfo rather than as the ShopCartsResponse that the cart calls return.
        return mApiHelper.updateCartExtraInfo(data)
    }

    @GET("user/bills")
    override fun getBills(): Single<BillResult> {
        return mApiHelper.getBills()
    }

    override fun getSelectedAirports(): ArrayList<SelectedAirport> {
        // Returns the list the preference helper keeps; saveSelectedAirport adds to it.
        return mPreferencesHelper.getSelectedAirports()
    }

    @GET("user/latestInviteesCount")
    override suspend fun getLatestInviteesCount(@QueryMap data: Map<String, String>): LatestInviteesCountResponse {
        // Takes the same kind of free-form query map as getLatestInvitees but returns only a
        // count.
        return mApiHelper.getLatestInviteesCount(data)
    }

    @POST("transaction/{secret}")
    override fun submitTransaction(@Path("secret") secret: String, @Body data: MoneyTransferInitiateRequest.RequestData): Single<MoneyTransferResponse> {
        // Starts a transfer with POST on transaction/{secret}. confirmTransaction (PATCH) and
        // confirmTransactionDetails (PUT) use the same path plus an identifier query. Because the
        // secret is a path segment, Retrofit percent-encodes it.
        return mApiHelper.submitTransaction(secret, data)
    }

    @GET("user/registeredByPreRegistration")
    override fun getRegisteredByPreRegistration(@Query("page") page: Int): Single<RegisteredByPreRegistrationResponse> {
        return mApiHelper.getRegisteredByPreRegistration(page)
    }

    @POST("mpl/irankish/inquiry/{identifier}")
    override fun inquireIrankishPayment(@Path("identifier") identifier: String, @Body body: PaymentRequestBody<IranKishCardRequest>): Single<PaymentResponse> {
        // Takes the same PaymentRequestBody of IranKishCardRequest as validateIrankishPaymentD,
        // but posts it to the inquiry path instead of the validate path.
        return mApiHelper.inquireIrankishPayment(identifier, body)
    }

    @GET("shop/products")
    override fun getShopProducts(@QueryMap data: Map<String, String>): Single<ProductsResponse> {
        return mApiHelper.getShopProducts(data)
    }

    @GET("services/elements/{section}")
    override suspend fun getServiceElementsByType(@Path("section") type: String, @QueryMap data: Map<String, String>): ElementsResponse {
        // Same path and query map as getServiceElements; type fills the {section} segment.
        return mApiHelper.getServiceElementsByType(type, data)
    }

    @POST("v2/auth/otp/setPassword")
    override fun setPasswordWithOtp(@Body setPasswordRequest: SetPasswordRequest): Single<OtpResponse> {
        // The body is the whole SetPasswordRequest, not form fields like the other OTP calls. The
        // reply is the same OtpResponse that requestOtp returns.
        return mApiHelper.setPasswordWithOtp(setPasswordRequest)
    }

    @GET("services/mobile/internet/{provider}/{sim_type}/{phone}")
    override fun getMobileInternetPackages(
            @Path("provider") provider: String,
            @Path("sim_type") simType: String,
            @Path("phone") phone: String,
    ): Single<PackagesResponse> {
        // All three values are required path segments and non-null here, so the URL always has
        // three filled segments after services/mobile/internet.
        return mApiHelper.getMobileInternetPackages(provider, simType, phone)
    }

    @POST("schedule/payment/recurrent/charity")
    override suspend fun scheduleRecurrentCharity(@Body data: RecurrentCharityBody): RecurrentPaymentResponse {
        // Creates a schedule with POST. updateRecurrentCharity sends PUT to the same path with the
        // same RecurrentCharityBody, and both return RecurrentPaymentResponse.
        return mApiHelper.scheduleRecurrentCharity(data)
    }

    @FormUrlEncoded
    @POST("transaction/goodwill/charity")
    override suspend fun submitCharityDonation(@Field("amountToman") amount: String, @Field("charityId") id: String?): PaymentUrlResponse {
        // Suspending twin of donateToCharity: the same path and form fields, and a null charityId
        // is again omitted.
        return mApiHelper.submitCharityDonation(amount, id)
    }

    @GET("services/bill/v2/inquiry/water/{billId}")
    override fun getWaterBill(@Path("billId") billId: String): Single<BillInquiryResponse> {
        return mApiHelper.getWaterBill(billId)
    }

    @POST("transaction/transferMoney/cardToCard/blind")
    override fun startBlindCardToCardTransfer(): Single<PaymentUrlResponse> {
        // Sends POST with no body and no parameters, so the server alone decides what the returned
        // payment URL points at.
        return mApiHelper.startBlindCardToCardTransfer()
    }

    @GET("shop/transactions/carts")
    override suspend fun getShopCartTransactions(): PurchasesStateResponse {
        // With no cartId this lists every cart transaction as PurchasesStateResponse.
        // getShopCartTransaction adds the cartId query and gets PurchaseOrderDetailsResponse.
        return mApiHelper.getShopCartTransactions()
    }

    @POST("mpl/irankish/validate/{identifier}")
    override fun validateIrankishPaymentB(@Path("identifier") identifier: String, @Body body: PaymentRequestBody<IranKishOtpRequest>): Single<PaymentResponse> {
        // Four validate methods share mpl/irankish/validate/{identifier} and differ only in the
        // type wrapped by PaymentRequestBody: pin for A, OTP for B, token for C and card for D.
        // The caller picks the one matching the step it is on.
        return mApiHelper.validateIrankishPaymentB(identifier, body)
    }

    override fun setGeneralProfits(generalProfits: GeneralProfitsResponse.Data.GeneralProfits) {
        // Stores a value that getCachedGeneralProfits reads back later. getGeneralProfits does not
        // save its result by itself, so the caller is the one who caches it.
        mPreferencesHelper.setGeneralProfits(generalProfits)
    }

    @GET("user/wallet/overalldaily")
    override suspend fun getWalletOverallDaily(@QueryMap data: Map<String, String>): DailyProfitResponse {
        return mApiHelper.getWalletOverallDaily(data)
    }

    @POST("mpl/irankish/validate/{identifier}")
    override fun validateIrankishPaymentA(@Path("identifier") identifier: String, @Body body: PaymentRequestBody<IranKishPinRequest>): Single<PaymentResponse> {
        return mApiHelper.validateIrankishPaymentA(identifier, body)
    }

    override fun saveSelectedAirport(airport: Airport) {
        // Local only; the airport ends up in the list returned by getSelectedAirports.
        mPreferencesHelper.saveSelectedAirport(airport)
    }

    @FormUrlEncoded
    @POST("user/bank/iban")
    override fun addBankIban(
            @Field("iban") iban: String,
            @Field("fname") fName: String,
            @Field("lname") lName: String,
            @Field("bank") bank: String,
    ): Single<CartInfo> {
        // addBankIban (POST), updateBankIban (PUT) and deleteBankIban (DELETE with a form body)
        // all use user/bank/iban. Delete needs only the iban field.
        return mApiHelper.addBankIban(iban, fName, lName, bank)
    }

    @GET("services/bill/v2/inquiry/tickets/{barcode}")
    override fun getTicketBill(@Path("barcode") barcode: String): Single<TicketBillResponse> {
        return mApiHelper.getTicketBill(barcode)
    }

    @FormUrlEncoded
    @PUT("auth/password/change")
    override fun changePassword(@Field("oldpass") oldPass: String, @Field("password") newPass: String): Single<CartInfo> {
        // The new password goes in the field named password, the same name changePasswordWithToken
        // uses.
        return mApiHelper.changePassword(oldPass, newPass)
    }

    @POST("ticket/flight/book")
    override fun bookFlight(@Body data: FlightRequest): Single<PaymentUrlResponse> {
        return mApiHelper.bookFlight(data)
    }

    @GET("services/inAppMessaging/general?client=android")
    override suspend fun fetchInAppMessages(): InAppMessagesResponse {
        // client=android is fixed in the path, so every call sends it without the caller passing
        // anything.
        return mApiHelper.fetchInAppMessages()
    }

    @GET("user/info")
    override fun fetchUserInfo(): Single<PaymentResult> {
        return mApiHelper.fetchUserInfo()
    }

    @GET("shop/transactions/carts")
    override suspend fun getShopCartTransaction(@Query("cartId") cartId: String): PurchaseOrderDetailsResponse {
        return mApiHelper.getShopCartTransaction(cartId)
    }

    override fun addUsedNumber(number: PhoneNumber) {
        // Local only; removeUsedNumber reports through its Boolean whether the preference helper
        // actually removed the number.
        mPreferencesHelper.addUsedNumber(number)
    }

    @GET("services/markup/{key}")
    override suspend fun getMarkup(@Path("key") key: String): MarkupResponse {
        // getMarkupSync uses the same path and response type but returns a Single.
        return mApiHelper.getMarkup(key)
    }

    @FormUrlEncoded
    @POST("v2/auth/otp/login")
    override fun loginWithOtp(@FieldMap data: Map<String, String>): Single<AuthResponse> {
        // Returns the full AuthResponse. Nothing here stores the tokens it carries.
        return mApiHelper.loginWithOtp(data)
    }

    override fun getSavedDestinationCards(): ArrayList<SavedDestinationCard> {
        // Reads cards stored by saveDestinationCard, which keys each one by the transaction
        // identifier it came from.
        return mPreferencesHelper.getSavedDestinationCards()
    }

    @GET("services/components/{section}")
    override suspend fun getComponents(
            @Path("section") section: String,
            @Query("page") page: Int,
            @Query("numberInPage") numberInPage: Int,
    ): IncomeLearnResponse {
        // Paged by page and numberInPage. markComponentAsRead marks one component as read by its
        // id and returns LearnAsReadResponse.
        return mApiHelper.getComponents(section, page, numberInPage)
    }

    @PUT("shop/carts")
    override suspend fun updateCart(@Body request: ShopCartRequest): ShopCartsResponse {
        // PUT with the whole ShopCartRequest as the body. getShopCart reads and deleteCart
        // removes, and all three return ShopCartsResponse.
        return mApiHelper.updateCart(request)
    }

    override fun getRecentlyUsedBill(): RecentlyUsedBill {
        return mPreferencesHelper.getRecentlyUsedBill()
    }

    @FormUrlEncoded
    @POST("products/bime/car/body/offers")
    override fun getCarBodyOffers(@FieldMap data: Map<String, String>): Single<CarBodyOffersResponse> {
        return mApiHelper.getCarBodyOffers(data)
    }

    @PATCH("user/favoriteNumbers")
    override fun replaceFavoriteNumbers(@Body userPhoneNumber: PhoneNumber): Single<FavoriteNumbersResponse> {
        return mApiHelper.replaceFavoriteNumbers(userPhoneNumber)
    }

    @GET("services/components/markComponentAsRead/{id}")
    override suspend fun markComponentAsRead(@Path("id") componentId: String): LearnAsReadResponse {
        return mApiHelper.markComponentAsRead(componentId)
    }

    @GET("products/bime/deliveryTimes/{identifier}")
    override fun getDeliveryTimes(@Path("identifier") identifier: String, @Query("city") city: String): Single<DeliveryTimesResponse> {
        // The identifier fills the path, while the city goes as a query parameter.
        return mApiHelper.getDeliveryTimes(identifier, city)
    }

    @POST("user/addresses")
    override suspend fun saveAddress(@Body address: Address): AddressListResponse {
        return mApiHelper.saveAddress(address)
    }

    @GET("user/wallet/latest")
    override fun fetchLatestWallet(@QueryMap data: Map<String, String>): Single<TransactionsResponse> {
        return mApiHelper.fetchLatestWallet(data)
    }

    @GET("user/DetailedMyReferIds")
    override suspend fun getDetailedReferIds(): DetailedReferIdsResponse {
        return mApiHelper.getDetailedReferIds()
    }

    @PATCH("user/giveaway")
    override suspend fun updateGiveaway(@Body request: GiveawayRequest): TotalResponse {
        // PATCH on user/giveaway, the same path that getGiveaway reads with GET.
        return mApiHelper.updateGiveaway(request)
    }

    @FormUrlEncoded
    @POST("products/bime/car/thirdParty")
    override fun submitCarThirdParty(@FieldMap data: Map<String, String>): Single<ThirdPartyInitializeResponse> {
        return mApiHelper.submitCarThirdParty(data)
    }

    @GET("user/wallet/overalldaily")
    override fun fetchWalletOverallDaily(@QueryMap data: Map<String, String>): Single<DailyProfitResponse> {
        return mApiHelper.fetchWalletOverallDaily(data)
    }

    override fun getAllCards(): List<DebitCard> {
        // Local database read: no network call is made. getCardsByOwnership narrows the same set
        // by ownership.
        return mDbHelper.getAllCards()
    }

    @PUT("schedule/payment/recurrent/charity")
    override suspend fun updateRecurrentCharity(@Body data: RecurrentCharityBody): RecurrentPaymentResponse {
        return mApiHelper.updateRecurrentCharity(data)
    }

    @GET("user/giveaway/details")
    override suspend fun getGiveawayDetails(): GiveawayDetailsResponse {
        return mApiHelper.getGiveawayDetails()
    }

    @FormUrlEncoded
    @POST("mpl/parsian/init")
    override fun initParsianPayment(@Field("identifier") identifier: String): Single<MplTokenResponse> {
        // Returns an MplTokenResponse. validateParsianPayment later sends the identifier together
        // with a token as form fields.
        return mApiHelper.initParsianPayment(identifier)
    }

    override fun getSettings(): UpdateSettings {
        return mPreferencesHelper.getSettings()
    }

    override fun setUser(user: UserProfile?) {
        // A null user clears the stored profile, which makes hasUserInfo return false.
        mPreferencesHelper.setUser(user)
    }

    @FormUrlEncoded
    @POST("ticket/flight/reserve")
    override fun reserveFlight(@FieldMap data: HashMap<String, String>): Single<FlightReserveResponse> {
        // Takes a HashMap rather than a Map, so callers must build that concrete type.
        return mApiHelper.reserveFlight(data)
    }

    @GET("transaction")
    override fun getTransactions(@QueryMap data: Map<String, Boolean>, @Query("page") page: Int): Single<PaymentResponse> {
        // Each Boolean entry in the map becomes key=true or key=false in the query string next to
        // page. For example, a map holding flag = true with page 2 gives
        // transaction?flag=true&page=2.
        return mApiHelper.getTransactions(data, page)
    }

    override fun getUser(): UserProfile? {
        return mPreferencesHelper.getUser()
    }

    @PATCH("user/verification")
    override fun submitVerificationCode(@Query("code") verifyCode: String): Single<CartInfo> {
        // The code goes as a query parameter on a PATCH, not in a body.
        return mApiHelper.submitVerificationCode(verifyCode)
    }

    @FormUrlEncoded
    @POST("transaction/mobile/topup")
    override fun mobileTopup(@FieldMap data: Map<String, String>): Single<PaymentUrlResponse> {
        // The form map is sent as is, and the reply is a PaymentUrlResponse like the other
        // purchase calls.
        return mApiHelper.mobileTopup(data)
    }

    /**
     * updateCarComplete sends the same form to the same path with PUT instead of PATCH.
     */
    @FormUrlEncoded
    @PATCH("products/bime/car/complete")
    override fun completeCarInsurance(@FieldMap data: Map<String, String>): Single<CarInsuranceFinalizeResponse> {
        return mApiHelper.completeCarInsurance(data)
    }

    override fun setOnboardingShown(isShow: Boolean) {
        mPreferencesHelper.setOnboardingShown(isShow)
    }

    @GET("shop/products")
    override suspend fun getShopProductList(@QueryMap data: Map<String, String>): ProductsResponse {
        return mApiHelper.getShopProductList(data)
    }

    @POST("products/bime/uploader")
    override fun uploadInsuranceFile(@Body body: RequestBody): Single<FileUploadResponse> {
        // The caller builds the raw RequestBody, multipart or not, and this method sends it
        // unchanged. updateVerification and uploadProductFile work the same way.
        return mApiHelper.uploadInsuranceFile(body)
    }

    @GET("shop/moreInfo/{type}")
    override fun getShopMoreInfo(@Path("type") type: String, @Query("id") id: String): Single<ProductMoreInfoResponse> {
        return mApiHelper.getShopMoreInfo(type, id)
    }

    override fun insertCards(vararg card: DebitCard) {
        // The spread operator passes the vararg array on as separate arguments. Passing card
        // without it would be a type error. updateCards does the same.
        mDbHelper.insertCards(*card)
    }

    override fun removeUsedNumber(number: PhoneNumber): Boolean {
        return mPreferencesHelper.removeUsedNumber(number)
    }

    @POST("transaction/shop/carts")
    override suspend fun payShopCart(@Body cartInvoiceRequest: CartInvoiceRequest): PaymentUrlResponse {
        // Suspends and returns a payment URL for the cart described by CartInvoiceRequest.
        return mApiHelper.payShopCart(cartInvoiceRequest)
    }

    @GET("shop/moreInfo/{type}")
    override suspend fun fetchShopMoreInfo(@Path("type") type: String, @Query("id") id: String): ProductMoreInfoResponse {
        return mApiHelper.fetchShopMoreInfo(type, id)
    }

    override fun deleteCard(card: DebitCard) {
        mDbHelper.deleteCard(card)
    }

    @POST("mpl/irankish/init/{identifier}")
    override fun initIrankishPayment(@Path("identifier") identifier: String, @Body body: IranKishInitBody): Single<IranKishInitResponse> {
        // Posts the IranKishInitBody for one identifier. initIrankishMoneyTransfer sends the same
        // body type to a fixed path without an identifier.
        return mApiHelper.initIrankishPayment(identifier, body)
    }

    @GET("services/channels/{identifier}")
    override suspend fun getChannelMessages(
            @Path("identifier") identifier: String,
            @Query("fromTime") fromTime: Long,
            @Query("considerFromTime") considerFromTime: Boolean,
            @Query("count") count: Int,
            @Query("reverse") reverse: Boolean,
    ): ChannelMessagesResponse {
        // fromTime is a Long query value. considerFromTime and reverse go as true or false, and
        // count caps how many messages are asked for.
        return mApiHelper.getChannelMessages(identifier, fromTime, considerFromTime, count, reverse)
    }

    @FormUrlEncoded
    @POST("auth/password/forgot")
    override fun forgotPassword(@Field("phone") phone: String): Single<CartInfo> {
        return mApiHelper.forgotPassword(phone)
    }

    override fun updateCards(vararg card: DebitCard) {
        mDbHelper.updateCards(*card)
    }

    @FormUrlEncoded
    @POST("auth/logout")
    override suspend fun logout(@Field("deviceUID") deviceId: String): CartInfo {
        // Only sends the request. Local tokens and user data stay until setUserAsLoggedOut or
        // clearCache is called.
        return mApiHelper.logout(deviceId)
    }

    @FormUrlEncoded
    @POST("transaction/credit/add")
    override fun addCredit(@Field("amountToman") credit: String): Single<PaymentUrlResponse> {
        // The form field is amountToman, while requestCreditWithdrawal sends amountRial. Callers
        // must pass the value in the unit each field name states.
        return mApiHelper.addCredit(credit)
    }

    @PUT("user/verification")
    override fun updateVerification(@Body body: RequestBody): Single<IdentityVerificationResponse> {
        return mApiHelper.updateVerification(body)
    }

    override fun getCardsByOwnership(ownsTheCard: Boolean): List<DebitCard> {
        // Filters local cards by the ownsTheCard flag in the database helper.
        return mDbHelper.getCardsByOwnership(ownsTheCard)
    }

    @FormUrlEncoded
    @PUT("products/bime/car/body")
    override fun updateCarBody(@FieldMap data: Map<String, String>): Single<CarBodyInitializeResponse> {
        return mApiHelper.updateCarBody(data)
    }

    override fun getLoggedInMode(): Int {
        // Returns the raw Int type code that isLoggedIn, isGuestLoggedIn and isServerLoggedIn
        // compare against LoggedInMode type values.
        return mPreferencesHelper.getLoggedInMode()
    }

    override fun getUserPhone(): String {
        return mPreferencesHelper.getUserPhone()
    }

    @FormUrlEncoded
    @POST("products/bime/car/thirdParty/offers")
    override fun getCarThirdPartyOffers(@FieldMap data: Map<String, String>): Single<CarThirdPartyOffersResponse> {
        return mApiHelper.getCarThirdPartyOffers(data)
    }

    @POST("mpl/irankish/initMoneyTransfer")
    override fun initIrankishMoneyTransfer(@Body iranKishInitBody: IranKishInitBody): Single<IranKishInitResponse> {
        return mApiHelper.initIrankishMoneyTransfer(iranKishInitBody)
    }

    @FormUrlEncoded
    @HTTP(hasBody = true, method = "DELETE", path = "user/favoriteNumbers")
    override fun deleteFavoriteNumber(@Field("phoneNumber") number: String?): Single<FavoriteNumbersResponse> {
        // A null number is left out of the form, so the DELETE then carries an empty form body.
        return mApiHelper.deleteFavoriteNumber(number)
    }

    @GET("services/getAllBanksListWithStatus")
    override fun getAllBanks(): Single<BanksListResponse> {
        return mApiHelper.getAllBanks()
    }

    @GET("user/myReferIds")
    override fun getMyReferIds(): Single<InviteeList> {
        return mApiHelper.getMyReferIds()
    }

    @HTTP(method = "DELETE", path = "schedule/payment/recurrent/all/{id}")
    override suspend fun deleteRecurrentPayments(@Path("id") id: String): RecurrentPaymentResponse {
        // @HTTP without hasBody defaults to false, so this DELETE has no body and the id travels
        // only in the path.
        return mApiHelper.deleteRecurrentPayments(id)
    }

    @GET("airline/previousPassengers")
    override fun getPreviousPassengers(): Single<PreviousPassengersResponse> {
        return mApiHelper.getPreviousPassengers()
    }

    override fun saveDestinationCard(transactionIdentifier: String, destinationCardNumber: String) {
        mPreferencesHelper.saveDestinationCard(transactionIdentifier, destinationCardNumber)
    }

    @GET("user/shortcuts")
    override fun getShortcuts(): Single<ShortcutsResponse> {
        return mApiHelper.getShortcuts()
    }

    override fun setLoggedInMode(mode: LoggedInMode) {
        // Writes the mode only; no tokens change and no callbacks fire.
        mPreferencesHelper.setLoggedInMode(mode)
    }

    @FormUrlEncoded
    @POST("services/rahvar/negativeScore")
    override fun getRahvarNegativeScore(@Field("licenseNumber") license: String): Single<NegativeScoreResponse> {
        // The Rahvar calls are form POSTs with a single field: licenseNumber here, vin for
        // technical inspection and driving accident reports.
        return mApiHelper.getRahvarNegativeScore(license)
    }

    override fun deleteAllCards() {
        // Removes every stored card row. clearCache calls this after logging out.
        mDbHelper.deleteAllCards()
    }

    @GET("schedule/payment/recurrent")
    override suspend fun getRecurrentPayments(): RecurrentDonationResponse {
        return mApiHelper.getRecurrentPayments()
    }

    override fun clearSession() {
        // Forwards to the API helper's own session clearing. clearCache is separate: it logs out
        // and empties the card table, and does not call this method.
        mApiHelper.clearSession()
    }

    @FormUrlEncoded
    @POST("services/rahvar/technicalInspection")
    override fun getTechnicalInspection(@Field("vin") VIN: String): Single<TechnicalVisitResponse> {
        return mApiHelper.getTechnicalInspection(VIN)
    }

    override fun setUserPhone(phone: String) {
        mPreferencesHelper.setUserPhone(phone)
    }

    @GET("shop/basedOnTag?componentType=product")
    override suspend fun getProductsByTag(
            @Query("tag") tag: String,
            @Query("page") page: Int,
            @Query("numberInPage") numberInPage: Int,
            @Query("productType") productType: String,
    ): ProductsResponse {
        return mApiHelper.getProductsByTag(tag, page, numberInPage, productType)
    }

    @FormUrlEncoded
    @PUT("user/referid")
    override fun updateReferId(@Field("referid") id: String): Single<CartInfo> {
        // Form PUT carrying the same referid field that deleteReferId sends in its DELETE body.
        return mApiHelper.updateReferId(id)
    }

    @GET("shop/showcase")
    override suspend fun getShopShowcase(@Query("productType") productType: String, @Query("client") client: String): ShopShowCaseResponse {
        // Both productType and client are required query values.
        return mApiHelper.getShopShowcase(productType, client)
    }

    @GET("services/availableBanks")
    override fun getAvailableBanks(): Single<AvailableBanksResponse> {
        return mApiHelper.getAvailableBanks()
    }

    @GET("services/toggle/carServices")
    override fun getCarServicesToggle(): Single<CarServicesStatusResponse> {
        return mApiHelper.getCarServicesToggle()
    }

    @FormUrlEncoded
    @PUT("user/bank/iban")
    override fun updateBankIban(
            @Field("iban") iban: String,
            @Field("fname") fName: String,
            @Field("lname") lName: String,
            @Field("bank") bank: String,
    ): Single<CartInfo> {
        return mApiHelper.updateBankIban(iban, fName, lName, bank)
    }

    @PATCH("transaction/{secret}")
    override fun confirmTransaction(
            @Path("secret") secret: String,
            @Query("identifier") identifier: String,
            @Body data: CardPasswordRequest.RequestData,
    ): Single<CartInfo> {
        // Same path as submitTransaction and confirmTransactionDetails, but PATCH with a
        // CardPasswordRequest body. The reply is CartInfo rather than a transaction result.
        return mApiHelper.confirmTransaction(secret, identifier, data)
    }

    /**
     * Returns Single of AuthResponse.Data directly, while loginWithOtp returns the full AuthResponse.
     * The two replies are parsed into different shapes.
     */
    @FormUrlEncoded
    @POST("auth/login")
    override fun login(@FieldMap data: Map<String, String>): Single<AuthResponse.LoginResponse> {
        return mApiHelper.login(data)
    }

    @GET("shop/carts")
    override suspend fun getShopCart(): ShopCartsResponse {
        // Reads the current carts; updateCart and deleteCart return the same ShopCartsResponse
        // shape.
        return mApiHelper.getShopCart()
    }

    @GET("user/roles/my")
    override suspend fun getMyRoles(): RolesResponse {
        return mApiHelper.getMyRoles()
    }

    override fun getCachedGeneralProfits(): GeneralProfitsResponse.Data.GeneralProfits? {
        // Returns null when nothing has been stored through setGeneralProfits.
        return mPreferencesHelper.getCachedGeneralProfits()
    }

    @HTTP(hasBody = false, method = "DELETE", path = "user/shortcuts/{identifier}")
    override fun deleteShortcut(@Path("identifier") identifier: String): Single<ShortcutsResponse> {
        return mApiHelper.deleteShortcut(identifier)
    }

    @GET("services/bill/v2/inquiry/gas/{gasId}/{type}")
    override fun getGasBill(@Path("gasId") gasId: String, @Path("type") type: String): Single<GasInquiryResponse> {
        // Both gasId and type are path segments, so neither can be empty without changing the URL
        // shape.
        return mApiHelper.getGasBill(gasId, type)
    }

    @FormUrlEncoded
    @POST("products/bime/car/body")
    override fun submitCarBody(@FieldMap data: Map<String, String>): Single<CarBodyInitializeResponse> {
        return mApiHelper.submitCarBody(data)
    }

    @POST("user/preregisterFriends")
    override fun addPreRegisteredFriends(@Body request: PreRegisterFriendsRequest): Single<InviteesResult> {
        // The whole PreRegisterFriendsRequest goes as the body, and the reply is an
        // InviteesResult.
        return mApiHelper.addPreRegisteredFriends(request)
    }

    @POST("mpl/irankish/validate/{identifier}")
    override fun validateIrankishPaymentC(@Path("identifier") identifier: String, @Body body: PaymentRequestBody<IranKishTokenRequest>): Single<PaymentResponse> {
        return mApiHelper.validateIrankishPaymentC(identifier, body)
    }

    @GET("transaction/credit/profitToCreditConvert/limits")
    override suspend fun getProfitToCreditLimits(): ProfitToCreditLimitsResponse {
        // Suspends and returns the limits for turning profit into credit.
        return mApiHelper.getProfitToCreditLimits()
    }

    @PUT("transaction/{secret}")
    override fun confirmTransactionDetails(
            @Path("secret") secret: String,
            @Query("identifier") identifier: String,
            @Body data: TransactionConfirmRequest.RequestData,
    ): Single<TransactionConfirmResponse> {
        // PUT on the transfer path with a TransactionConfirmRequest body, returning
        // TransactionConfirmResponse.
        return mApiHelper.confirmTransactionDetails(secret, identifier, data)
    }

    @GET("user/verification")
    override fun getVerificationStatus(): Single<IdentityVerificationResponse> {
        // GET on user/verification. updateVerification sends PUT with a raw body, and
        // submitVerificationCode sends PATCH with a code query.
        return mApiHelper.getVerificationStatus()
    }

    @FormUrlEncoded
    @POST("transaction/mobile/internet")
    override fun payMobileInternet(@FieldMap data: Map<String, String>): Single<PaymentUrlResponse> {
        return mApiHelper.payMobileInternet(data)
    }

    @FormUrlEncoded
    @POST("services/rahvar/drivingAccident")
    override fun getDrivingAccidentReport(@Field("vin") VIN: String): Single<CarAccidentsResponse> {
        return mApiHelper.getDrivingAccidentReport(VIN)
    }

    @GET("products/bime/cars")
    override fun getInsuredCars(): Single<CarsResponse> {
        return mApiHelper.getInsuredCars()
    }

    @GET("ticket/flight/generateTicketDownloadLink/{id}")
    override fun getTicketDownloadLink(@Path("id") id: String): Single<LinkResponse> {
        return mApiHelper.getTicketDownloadLink(id)
    }

    @FormUrlEncoded
    @HTTP(hasBody = true, method = "DELETE", path = "user/bank/iban")
    override fun deleteBankIban(@Field("iban") iban: String): Single<CartInfo> {
        return mApiHelper.deleteBankIban(iban)
    }

    @GET("ticket/flight/search/{trip_type}/{adult}/{child}/{infant}/{departure}/{destination}/{departure_date}/{return_date}")
    override fun searchFlights(
            @Path("trip_type") tripType: String,
            @Path("adult") adult: Int,
            @Path("child") child: Int,
            @Path("infant") infant: Int,
            @Path("departure") departure: String,
            @Path("destination") destination: String,
            @Path("departure_date") departureDate: String,
            @Path("return_date") returnDate: String,
    ): Single<FlightSearchResponse> {
        // All eight values are path segments in a fixed order. For example, a trip type, 1 adult,
        // 0 children, 0 infants, two airport codes and two dates give eight filled segments after
        // ticket/flight/search. The counts are Ints and are written into the path as decimal text.
        return mApiHelper.searchFlights(tripType, adult, child, infant, departure, destination, departureDate, returnDate)
    }

    override fun setNotificationId(id: String) {
        // Local only; getNotificationId reads the value back, while updateNotificationId is the
        // call that sends an id to the server.
        mPreferencesHelper.setNotificationId(id)
    }

    @GET("services/markup/{key}")
    override fun getMarkupSync(@Path("key") key: String): Single<MarkupResponse> {
        return mApiHelper.getMarkupSync(key)
    }

    @FormUrlEncoded
    @PUT("user/info")
    override fun updateUserInfo(@FieldMap data: Map<String, String>): Single<CartInfo> {
        return mApiHelper.updateUserInfo(data)
    }

    @GET("services/bill/inquiry/{billid}/{paymentid}")
    override fun getBillByPayment(@Path("billid") billId: String, @Path("paymentid") paymentId: String): Single<BillResponse> {
        // Both ids are path segments of the older non-v2 inquiry path.
        return mApiHelper.getBillByPayment(billId, paymentId)
    }

    override suspend fun saveInAppMessages(inAppMessagingData: InAppMessagesResponse.InAppMessagesData) {
        // Local only: stores the fetched message data for getInAppMessages to return later.
        return mPreferencesHelper.saveInAppMessages(inAppMessagingData)
    }

    @POST("mpl/irankish/validate/{identifier}")
    override fun validateIrankishPaymentD(@Path("identifier") identifier: String, @Body body: PaymentRequestBody<IranKishCardRequest>): Single<PaymentResponse> {
        return mApiHelper.validateIrankishPaymentD(identifier, body)
    }

    @POST("user/bills")
    override fun submitUserBills(@Body userBillsRequest: UserBillsRequest): Single<BillResult> {
        // Posts the UserBillsRequest and returns the same BillResult that getBills reads.
        return mApiHelper.submitUserBills(userBillsRequest)
    }

    @GET("shop/stores")
    override suspend fun getShopStores(@Query("page") page: Int, @Query("pageSize") pageSize: Int): ProductPageResponse {
        // Pages by page and pageSize, as getShopCategories does, and returns ProductPageResponse.
        return mApiHelper.getShopStores(page, pageSize)
    }

    @GET("auth/preRegistration/checkNumber/{mobileNumber}")
    override fun checkPreRegistrationNumber(@Path("mobileNumber") mobileNumber: String): Single<PreRegisterResponse> {
        // The mobile number fills the path, so it is percent-encoded when needed.
        return mApiHelper.checkPreRegistrationNumber(mobileNumber)
    }

    @FormUrlEncoded
    @POST("mpl/parsian/validate")
    override fun validateParsianPayment(@Field("identifier") identifier: String, @Field("token") token: String): Single<PaymentResponse> {
        return mApiHelper.validateParsianPayment(identifier, token)
    }

    @GET("services/bill/v2/inquiry/phone/{phoneNumber}")
    override fun getPhoneBill(@Path("phoneNumber") phoneNumber: String): Single<PhoneBillResponse> {
        return mApiHelper.getPhoneBill(phoneNumber)
    }

    @GET("user/message")
    override suspend fun getUserMessages(): UserMessagesResponse {
        return mApiHelper.getUserMessages()
    }

    @FormUrlEncoded
    @POST("handshake")
    override fun handshake(@FieldMap data: Map<String, String>): Single<HandshakeResponse> {
        // The form map is sent as is, and the HandshakeResponse is returned to the caller without
        // being stored here.
        return mApiHelper.handshake(data)
    }

    @GET("products/bime/payment/{identifier}")
    override fun getBimePayment(@Path("identifier") identifier: String): Single<PaymentUrlResponse> {
        return mApiHelper.getBimePayment(identifier)
    }

    @FormUrlEncoded
    @POST("transaction/credit/withdrawal")
    override fun requestCreditWithdrawal(
            @Field("iban") iban: String?,
            @Field("amountRial") amountRial: String,
            @Field("type") type: String,
    ): Single<CreditWithdrawalResponse> {
        // A null iban is dropped from the form, while amountRial and type are always sent.
        return mApiHelper.requestCreditWithdrawal(iban, amountRial, type)
    }

    @GET("products/bime/cities")
    override fun getBimeCities(): Single<CitiesResponse> {
        return mApiHelper.getBimeCities()
    }

    @FormUrlEncoded
    @POST("transaction/bill/utility")
    override fun payUtilityBill(@FieldMap data: Map<String, String>): Single<PaymentUrlResponse> {
        return mApiHelper.payUtilityBill(data)
    }

    override suspend fun getInAppMessages(): InAppMessagesResponse.InAppMessagesData? {
        // Returns null when no message data has been saved.
        return mPreferencesHelper.getInAppMessages()
    }

    @POST("shop/fileForProduct")
    override suspend fun uploadProductFile(@Body file: RequestBody, @Query("productId") productId: String): ProductFileUploadResponse {
        // The raw file body and the productId query go together in one POST.
        return mApiHelper.uploadProductFile(file, productId)
    }

    override fun setTokenType(tokenType: String) {
        mPreferencesHelper.setTokenType(tokenType)
    }

    @GET("shop/basedOnTag?componentType=product")
    override suspend fun getProductsByTagAndCategory(
            @Query("tag") tag: String,
            @Query("page") page: Int,
            @Query("numberInPage") numberInPage: Int,
            @Query("categoryId") categoryId: String,
            @Query("productType") productType: String,
    ): ProductsResponse {
        return mApiHelper.getProductsByTagAndCategory(tag, page, numberInPage, categoryId, productType)
    }

    @GET("airline/airport/search/name")
    override fun searchAirportsByName(@Query("match") match: String): Single<AirportSearchResponse> {
        // The match text goes as a single query parameter.
        return mApiHelper.searchAirportsByName(match)
    }

    @FormUrlEncoded
    @PUT("products/bime/car/complete")
    override fun updateCarComplete(@FieldMap data: Map<String, String>): Single<CarInsuranceFinalizeResponse> {
        return mApiHelper.updateCarComplete(data)
    }

    override fun setSettings(setting: UpdateSettings) {
        mPreferencesHelper.setSettings(setting)
    }

    @GET("products/insurance/dana/mehreDana/{id}/pdf")
    override fun getMehreDanaPdf(@Path("id") identifier: String): Single<MehreDanaPdfResponse> {
        // The parameter is named identifier but fills the {id} path segment.
        return mApiHelper.getMehreDanaPdf(identifier)
    }

    @GET("products/bime/myInsurances")
    override fun getMyInsurances(): Single<MyInsurancesResponse> {
        // GET with no parameters.
        return mApiHelper.getMyInsurances()
    }

    override fun isLearnIncomeSeen(): Boolean {
        // Returns the flag that markLearnIncomeSeen sets.
        return mPreferencesHelper.isLearnIncomeSeen()
    }

    @GET("transaction/{identifier}")
    override fun getTransaction(@Path("identifier") identifier: String): Single<PaymentResponse> {
        // GET on transaction/{identifier}; cancelTransaction sends DELETE on the same path.
        return mApiHelper.getTransaction(identifier)
    }

    /**
     * Holds the callbacks passed to onSessionReady for the life of this object. The init block
     * wires onTokensUpdated to run all of them.
     */
    private val sessionCallbacks = ArrayList<() -> Unit>()

    @Volatile
    private var loading = false

    @Volatile
    private var transactionPending = false

    /**
     * Property initializers and init blocks run in source order. By this point onTokensUpdated
     * holds the empty lambda and sessionCallbacks exists, and both are used here.
     */
    init {
        // Loads the token kept in preferences into AuthSession at construction, so it starts with
        // a token saved in an earlier run.
        AuthSession.setToken(mPreferencesHelper.accessToken)
        // toList() iterates over a copy. A callback that calls onSessionReady while the loop runs
        // adds to the real list without a ConcurrentModificationException, and the new callback
        // first runs on the next update.
        onTokensUpdated = { sessionCallbacks.toList().forEach { it.invoke() } }
    }

    override fun isLoggedIn(): Boolean {
        // Anything other than the logged-out code counts. For example, guest mode gives true here,
        // while isUserRegistered gives false.
        return getLoggedInMode() != LoggedInMode.LOGGED_IN_MODE_LOGGED_OUT.type
    }

    override fun hasUserInfo(): Boolean {
        // True whenever a UserProfile is stored. setUserAsLoggedOut clears it with setUser(null).
        return getUser() != null
    }

    override fun isUserRegistered(): Boolean {
        // Registration is judged only by server login mode, so a guest is not registered.
        return isServerLoggedIn()
    }

    override fun saveSession(loggedInMode: LoggedInMode, accessToken: String, refreshToken: String, userId: String) {
        // The token type is fixed to Bearer. Like any updateTokens call, this also fires the
        // session callbacks.
        updateTokens(loggedInMode, accessToken, refreshToken, "Bearer")
    }

    override fun refreshSession() {
        // Brings AuthSession back in line with preferences, for example after setAccessToken,
        // which writes preferences only. No session callbacks fire.
        AuthSession.setToken(mPreferencesHelper.accessToken)
    }

    override fun onSessionReady(callback: () -> Unit) {
        // Registering does not run the callback now, even when a session already exists; it first
        // runs on the next updateTokens call.
        sessionCallbacks.add(callback)
    }

    override fun getToken(): String {
        // Same value as the accessToken property, read fresh from preferences.
        return mPreferencesHelper.accessToken
    }

    override fun clearCache() {
        // Logs out first, which fires the session callbacks, and then empties the card table.
        setUserAsLoggedOut()
        deleteAllCards()
    }

    override fun setLoading(isLoading: Boolean) {
        // The flag is only stored here; this class never reads it except through isLoading.
        loading = isLoading
    }

    override fun isLoading(): Boolean = loading

    override fun setTransactionPending(pending: Boolean) {
        // Kept in memory only, so it resets to false when a new instance is created.
        transactionPending = pending
    }

    override fun isTransactionPending(): Boolean = transactionPending

    override fun isNetworkConnected(): Boolean {
        // getSystemService returns a nullable value, and the safe cast turns a missing or
        // different service into false instead of an exception.
        val cm = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // activeNetwork is null when there is no default network, and getNetworkCapabilities then
        // returns null, so both cases give false. activeNetwork requires API level 23.
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        // Only the INTERNET capability is checked. A network that reports it but has not been
        // validated still counts as connected.
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
