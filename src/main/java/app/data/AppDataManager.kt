package app.data

import app.address.response.AddressListResponse
import app.prefs.model.SelectedAirport
import android.content.Context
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
import app.util.LoggedInMode
import app.vehicle.CarAccidentsResponse
import app.vehicle.CarServicesStatusResponse
import app.vehicle.NegativeScoreResponse
import app.vehicle.TechnicalVisitResponse
import otp.OtpResponse
import bill.ElectricityBillResponse
import bill.GasBillResponse
import bill.PhoneBillResponse
import bill.TicketsBillResponse
import bill.UserBillsResponse
import bill.WaterBillResponse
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
import common.BaseResponse
import common.GeneralProfitsResponse
import common.ReferRequest
import common.ReferResponse
import common.UserInfoResponse
import startup.HandshakeResponse
import model.InAppMessagesResponse
import da.g_2
import mehredana.MehreDanaPdfResponse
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
import io.s_2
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
import setting.AppSetting
import app.charity.model.CartInvoiceRequest
import shop.CategoriesResponse
import app.charity.model.CategoryResponse
import app.charity.model.DeleteShopCartRequest
import app.charity.model.ProductFileUploadResponse
import app.charity.model.ProductMoreInfoResponse
import app.charity.model.ProductsResponse
import app.charity.model.PurchaseOrderDetailsResponse
import app.charity.model.PurchasesStateResponse
import app.charity.model.ShopCartRequest
import app.charity.model.ShopCartsResponse
import shop.StoresResponse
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
import user.PreRegisterFriendsResult
import user.PreRegisteredFriendsResponse
import user.ReferIdsResponse
import user.RegisteredByPreRegistrationResponse
import user.RolesResponse
import user.ShortcutsResponse
import user.StoredUserInfo
import user.TransactionsResponse
import app.account.UsedNumbers
import user.UserMessagesResponse
import account.UserProfile

/**
 * Facade that satisfies ApiService, DbHelper and PreferenceHelper by passing each call unchanged
 * to mApiHelper, mDbHelper or mPreferencesHelper. No member caches, retries or converts, so
 * callers get exactly what the collaborator returns or throws. Only the login-state and token
 * members below add logic of their own. The Retrofit annotations here record the verb, path and
 * parameter names of each call. The request itself is built and sent by mApiHelper, so editing an
 * annotation here does not change what goes over the wire.
 */
class AppDataManager(
        private val mContext: Context,
        private val mPreferencesHelper: PreferenceHelper,
        private val mApiHelper: ApiService,
        private val mDbHelper: DbHelper,
) : ApiService, DbHelper, PreferenceHelper, DataManager {

    companion object {
        private val TAG = "AppDataManager"
    }

    // Invoked every time the tokens are stored
    override var onTokensUpdated: () -> Unit = {}

    /**
     * Stored mode is an Int compared with the enum's type. Guest and logged-out modes both give
     * false here.
     */
    override fun isServerLoggedIn(): Boolean {
        return getLoggedInMode() == LoggedInMode.LOGGED_IN_MODE_SERVER.type
    }

    /**
     * The mode is written first, then the three token parts, and the callback runs last. A
     * listener that reads preferences therefore sees the new mode and all tokens together, never a
     * half-written set. The callback runs synchronously on the caller's thread. If it throws, the
     * exception leaves this method after everything has been stored.
     */
    override fun updateTokens(loggedInMode: LoggedInMode, accessToken: String, refreshToken: String, tokenType: String) {
        setLoggedInMode(loggedInMode)
        setAccessToken(accessToken)
        setRefreshToken(refreshToken)
        setTokenType(tokenType)
        onTokensUpdated.invoke()
    }

    /**
     * Tokens are emptied through updateTokens, so onTokensUpdated also fires on logout and sees
     * the logged-out mode with empty strings. Phone number, profile and used numbers are reset
     * after that callback has already run. This method makes no call to clearUserData or
     * deleteAllCards, so callers that need those must invoke them themselves.
     */
    override fun setUserAsLoggedOut() {
        updateTokens(LoggedInMode.LOGGED_IN_MODE_LOGGED_OUT, "", "", "")
        setTokenType("")
        setPhoneNumber("")
        setUser(null)
        // setUsedNumbers takes a non-null value, so a default-constructed UsedNumbers replaces the
        // stored one instead of null.
        setUsedNumbers(UsedNumbers())
    }

    /**
     * Like isServerLoggedIn, this matches one mode only. A logged-out user is neither guest nor
     * server.
     */
    override fun isGuestLoggedIn(): Boolean {
        return getLoggedInMode() == LoggedInMode.LOGGED_IN_MODE_GUEST.type
    }

    /**
     * The reply is handed back as a raw ResponseBody with no converter applied. Whoever reads it
     * must also close it, or the OkHttp connection is held.
     */
    @FormUrlEncoded
    @POST("notification/id")
    override fun sendNotificationId(@FieldMap data: Map<String, String>): g_2<s_2<ResponseBody>> {
        return mApiHelper.sendNotificationId(data)
    }

    /**
     * Same path and parameters as getElements. Both exist only so callers can pick whichever name
     * they use.
     */
    @GET("services/elements/{section}")
    override suspend fun getServiceElements(@Path("section") section: String, @QueryMap data: Map<String, String>): ElementsResponse {
        return mApiHelper.getServiceElements(section, data)
    }

    @POST("services/channels")
    override suspend fun getChannels(@Body pageRequest: ChannelsPageRequest): ChannelsResponse {
        return mApiHelper.getChannels(pageRequest)
    }

    /**
     * The amount goes in toman as text. charityTransactionSuspend sends the same form as a
     * coroutine call instead of through g_2.
     */
    @FormUrlEncoded
    @POST("transaction/goodwill/charity")
    override fun charityTransaction(@Field("amountToman") amount: String, @Field("charityId") id: String): g_2<PaymentUrlResponse> {
        return mApiHelper.charityTransaction(amount, id)
    }

    @GET("user/preregisterFriends")
    override suspend fun getPreRegisteredFriends(): PreRegisteredFriendsResponse {
        return mApiHelper.getPreRegisteredFriends()
    }

    /**
     * addAddress (POST), updateAddress (PATCH) and deleteAddress (DELETE with form fields) share
     * user/addresses. Only the verb separates create, edit and remove.
     */
    @PATCH("user/addresses")
    override suspend fun updateAddress(@Body address: Address): AddressListResponse {
        return mApiHelper.updateAddress(address)
    }

    /**
     * getCarBodyConfig uses the same path. The type segment chooses the config, and the method
     * chosen decides which response class parses it.
     */
    @GET("products/bime/configs/{type}")
    override fun getThirdPartyConfig(@Path("type") type: String): g_2<ThirdPartyConfigResponse> {
        return mApiHelper.getThirdPartyConfig(type)
    }

    override suspend fun updateInAppMessageState(id: String, showLater: Boolean, neverShow: Boolean, timestamp: Long) {
        return mPreferencesHelper.updateInAppMessageState(id, showLater, neverShow, timestamp)
    }

    @GET("products/bime/car/invoice/{identifier}")
    override fun getCarInvoice(@Path("identifier") identifier: String): g_2<CarInvoiceResponse> {
        return mApiHelper.getCarInvoice(identifier)
    }

    @HTTP(hasBody = true, method = "DELETE", path = "shop/carts")
    override suspend fun deleteShopCart(@Body request: DeleteShopCartRequest): ShopCartsResponse {
        return mApiHelper.deleteShopCart(request)
    }

    @GET("shop/cities")
    override suspend fun getShopCities(): CitiesResponse {
        return mApiHelper.getShopCities()
    }

    override fun getAccessToken(): String? {
        return mPreferencesHelper.getAccessToken()
    }

    @GET("user/wallet/latest")
    override suspend fun getLatestWallet(@QueryMap data: Map<String, String>): TransactionsResponse {
        return mApiHelper.getLatestWallet(data)
    }

    @GET("user/latestInvitees")
    override suspend fun getLatestInvitees(@QueryMap data: Map<String, String>): LatestInviteesResponse {
        return mApiHelper.getLatestInvitees(data)
    }

    /**
     * Same request as getLatestInvitees, returned through g_2 instead of suspending. The other
     * ...Single members pair with their suspend twin in the same way.
     */
    @GET("user/latestInvitees")
    override fun getLatestInviteesSingle(@QueryMap data: Map<String, String>): g_2<LatestInviteesResponse> {
        return mApiHelper.getLatestInviteesSingle(data)
    }

    /**
     * hasBody = false because the identifier travels only in the path.
     */
    @HTTP(hasBody = false, method = "DELETE", path = "user/bills/{identifier}")
    override fun deleteUserBill(@Path("identifier") identifier: String): g_2<UserBillsResponse> {
        return mApiHelper.deleteUserBill(identifier)
    }

    @HTTP(hasBody = false, method = "DELETE", path = "transaction/{identifier}")
    override fun deleteTransaction(@Path("identifier") identifier: String): g_2<BaseResponse> {
        return mApiHelper.deleteTransaction(identifier)
    }

    @POST("ticket/flight/refund")
    override fun refundFlight(@Body refundRequest: FlightRefundRequest): g_2<BaseResponse> {
        return mApiHelper.refundFlight(refundRequest)
    }

    override fun getRefreshToken(): String? {
        return mPreferencesHelper.getRefreshToken()
    }

    override fun setRefreshToken(refreshToken: String) {
        mPreferencesHelper.setRefreshToken(refreshToken)
    }

    @FormUrlEncoded
    @HTTP(hasBody = true, method = "DELETE", path = "user/referid")
    override suspend fun deleteReferId(@Field("referid") id: String): BaseResponse {
        return mApiHelper.deleteReferId(id)
    }

    @GET("user/addresses")
    override suspend fun getAddresses(): AddressListResponse {
        return mApiHelper.getAddresses()
    }

    @POST("ticket/flight/refundPenaltyAmount")
    override fun getRefundPenalty(@Body refundRequest: FlightRefundBody): g_2<RefundPenaltyResponse> {
        return mApiHelper.getRefundPenalty(refundRequest)
    }

    /**
     * This path has no v2 segment and takes the operator. getPhoneBill uses the v2 inquiry path
     * with the number alone.
     */
    @GET("services/bills/inquiry/phone/{operator}/{phoneNumber}")
    override fun getPhoneBillByOperator(@Path("operator") operator: String, @Path("phoneNumber") phoneNumber: String): g_2<PhoneBillResponse> {
        return mApiHelper.getPhoneBillByOperator(operator, phoneNumber)
    }

    override fun clearUserData() {
        mPreferencesHelper.clearUserData()
    }

    /**
     * Only the identifier is sent. Which transaction is charged to credit is decided from it.
     */
    @FormUrlEncoded
    @POST("pay/credit")
    override fun payWithCredit(@Field("identifier") identifier: String): g_2<PaymentResponse> {
        return mApiHelper.payWithCredit(identifier)
    }

    /**
     * componentType=shop is fixed in the path string. Retrofit appends tag, page, numberInPage and
     * productType after it. getProductsByTag uses the same path with componentType=product.
     */
    @GET("shop/basedOnTag?componentType=shop")
    override suspend fun getShopsByTag(
            @Query("tag") tag: String,
            @Query("page") page: Int,
            @Query("numberInPage") numberInPage: Int,
            @Query("productType") productType: String,
    ): StoresResponse {
        return mApiHelper.getShopsByTag(tag, page, numberInPage, productType)
    }

    @GET("products/bime/configs/{type}")
    override fun getCarBodyConfig(@Path("type") type: String): g_2<CarBodyConfigResponse> {
        return mApiHelper.getCarBodyConfig(type)
    }

    @PUT("user/favoriteNumbers")
    override fun addFavoriteNumber(@Body userPhoneNumber: PhoneNumber): g_2<FavoriteNumbersResponse> {
        return mApiHelper.addFavoriteNumber(userPhoneNumber)
    }

    /**
     * This endpoint and getStores page with pageSize. The tag-based and component endpoints use
     * numberInPage for the same role.
     */
    @GET("shop/categories")
    override suspend fun getShopCategories(@Query("page") page: Int, @Query("pageSize") pageSize: Int): CategoriesResponse {
        return mApiHelper.getShopCategories(page, pageSize)
    }

    @PUT("user/referer")
    override fun setReferer(@Body refer: ReferRequest): g_2<ReferResponse> {
        return mApiHelper.setReferer(refer)
    }

    @GET("shop/category/{categoryId}")
    override fun getCategory(@Path("categoryId") categoryId: String): g_2<CategoryResponse> {
        return mApiHelper.getCategory(categoryId)
    }

    override fun setAccessToken(accessToken: String?) {
        mPreferencesHelper.setAccessToken(accessToken)
    }

    /**
     * Same as getShopsByTag plus categoryId. The five arguments are forwarded in the declared
     * order, so reordering parameters here silently swaps query values.
     */
    @GET("shop/basedOnTag?componentType=shop")
    override suspend fun getShopsByTagAndCategory(
            @Query("tag") tag: String,
            @Query("page") page: Int,
            @Query("numberInPage") numberInPage: Int,
            @Query("categoryId") categoryId: String,
            @Query("productType") productType: String,
    ): StoresResponse {
        return mApiHelper.getShopsByTagAndCategory(tag, page, numberInPage, categoryId, productType)
    }

    /**
     * Each map entry becomes one form field. Retrofit rejects null keys or values, which the
     * non-null Map type already rules out.
     */
    @FormUrlEncoded
    @POST("v2/auth/otp")
    override fun sendOtp(@FieldMap data: Map<String, String>): g_2<OtpResponse> {
        return mApiHelper.sendOtp(data)
    }

    override fun getUsedNumbers(): UsedNumbers {
        return mPreferencesHelper.getUsedNumbers()
    }

    @GET("services/generalProfits")
    override suspend fun getGeneralProfits(): GeneralProfitsResponse {
        return mApiHelper.getGeneralProfits()
    }

    @GET("user/invitees")
    override suspend fun getInvitees(): InviteesResponse {
        return mApiHelper.getInvitees()
    }

    /**
     * The page number is passed through as given. No bounds are checked here, so zero or negative
     * values reach the server.
     */
    @GET("user/invitees/deleted/all")
    override fun getDeletedInvitees(@Query("page") page: Int): g_2<DeletedInviteesResponse> {
        return mApiHelper.getDeletedInvitees(page)
    }

    override fun isShowBalance(): Boolean {
        return mPreferencesHelper.isShowBalance()
    }

    /**
     * Phone, token and new password all go as form fields in one PUT. changePassword uses a
     * different path and takes the old password instead of a token.
     */
    @FormUrlEncoded
    @PUT("auth/password/change/token")
    override fun changePasswordWithToken(
            @Field("phone") phone: String,
            @Field("token") token: String,
            @Field("password") password: String,
    ): g_2<BaseResponse> {
        return mApiHelper.changePasswordWithToken(phone, token, password)
    }

    /**
     * The charityId query selects the charity. updateGiveaway patches the same base path with a
     * JSON body.
     */
    @GET("user/giveaway")
    override suspend fun getGiveaway(@Query("charityId") charityId: String): TotalResponse {
        return mApiHelper.getGiveaway(charityId)
    }

    override fun setUsedNumbers(usedNumbers: UsedNumbers) {
        mPreferencesHelper.setUsedNumbers(usedNumbers)
    }

    @GET("user/wallet/details")
    override fun getWalletDetails(@Query("page") page: Int): g_2<TransactionsResponse> {
        return mApiHelper.getWalletDetails(page)
    }

    @GET("services/bill/v2/inquiry/electricity/{billId}")
    override fun getElectricityBill(@Path("billId") billId: String): g_2<ElectricityBillResponse> {
        return mApiHelper.getElectricityBill(billId)
    }

    @FormUrlEncoded
    @POST("user/shortcuts")
    override fun addShortcut(@Field("transactionId") transactionId: String): g_2<ShortcutsResponse> {
        return mApiHelper.addShortcut(transactionId)
    }

    @GET("user/info")
    override suspend fun getUserInfo(): UserInfoResponse {
        return mApiHelper.getUserInfo()
    }

    @FormUrlEncoded
    @HTTP(hasBody = true, method = "DELETE", path = "user/addresses")
    override suspend fun deleteAddress(@FieldMap data: Map<String, String>): AddressListResponse {
        return mApiHelper.deleteAddress(data)
    }

    @GET("user/verification/resendSms")
    override fun resendVerificationSms(): g_2<BaseResponse> {
        return mApiHelper.resendVerificationSms()
    }

    @GET("user/preregisterFriends")
    override fun getPreRegisteredFriendsPage(@Query("page") page: Int, @Query("numberInPage") numberInPage: Int): g_2<PreRegisteredFriendsResponse> {
        return mApiHelper.getPreRegisteredFriendsPage(page, numberInPage)
    }

    @FormUrlEncoded
    @PUT("shop/cart/extraInfo")
    override suspend fun updateCartExtraInfo(@FieldMap data: Map<String, String>): BaseResponse {
        return mApiHelper.updateCartExtraInfo(data)
    }

    @GET("user/bills")
    override fun getUserBills(): g_2<UserBillsResponse> {
        return mApiHelper.getUserBills()
    }

    override fun getRecentAirports(): ArrayList<SelectedAirport> {
        return mPreferencesHelper.getRecentAirports()
    }

    @GET("user/latestInviteesCount")
    override suspend fun getLatestInviteesCount(@QueryMap data: Map<String, String>): LatestInviteesCountResponse {
        return mApiHelper.getLatestInviteesCount(data)
    }

    /**
     * initMoneyTransfer (POST), patchTransaction (PATCH) and confirmTransaction (PUT) all target
     * transaction/{secret}. Only the verb and body type separate the steps. Retrofit URL-encodes
     * the path value, so reserved characters in it arrive escaped.
     */
    @POST("transaction/{secret}")
    override fun initMoneyTransfer(@Path("secret") secret: String, @Body data: MoneyTransferInitiateRequest.Data): g_2<MoneyTransferResponse> {
        return mApiHelper.initMoneyTransfer(secret, data)
    }

    @GET("user/registeredByPreRegistration")
    override fun getRegisteredByPreRegistration(@Query("page") page: Int): g_2<RegisteredByPreRegistrationResponse> {
        return mApiHelper.getRegisteredByPreRegistration(page)
    }

    /**
     * Inquiry has its own path. Validation for OTP, PIN, token and card shares
     * mpl/irankish/validate/{identifier}.
     */
    @POST("mpl/irankish/inquiry/{identifier}")
    override fun iranKishInquiry(@Path("identifier") identifier: String, @Body body: PaymentRequestBody<IranKishCardRequest>): g_2<PaymentResponse> {
        return mApiHelper.iranKishInquiry(identifier, body)
    }

    @GET("shop/products")
    override fun getProductsSingle(@QueryMap data: Map<String, String>): g_2<ProductsResponse> {
        return mApiHelper.getProductsSingle(data)
    }

    @GET("services/elements/{section}")
    override suspend fun getElements(@Path("section") type: String, @QueryMap data: Map<String, String>): ElementsResponse {
        return mApiHelper.getElements(type, data)
    }

    @POST("v2/auth/otp/setPassword")
    override fun setPassword(@Body setPasswordRequest: SetPasswordRequest): g_2<OtpResponse> {
        return mApiHelper.setPassword(setPasswordRequest)
    }

    /**
     * Three path segments in fixed order: provider, SIM type, phone. Swapping arguments changes
     * the URL without any compile error, since all three are Strings.
     */
    @GET("services/mobile/internet/{provider}/{sim_type}/{phone}")
    override fun getInternetPackages(
            @Path("provider") provider: String,
            @Path("sim_type") simType: String,
            @Path("phone") phone: String,
    ): g_2<PackagesResponse> {
        return mApiHelper.getInternetPackages(provider, simType, phone)
    }

    /**
     * updateRecurrentCharity sends the same body type to the same path with PUT. POST here creates
     * the entry.
     */
    @POST("schedule/payment/recurrent/charity")
    override suspend fun addRecurrentCharity(@Body data: RecurrentCharityBody): RecurrentPaymentResponse {
        return mApiHelper.addRecurrentCharity(data)
    }

    @FormUrlEncoded
    @POST("transaction/goodwill/charity")
    override suspend fun charityTransactionSuspend(@Field("amountToman") amount: String, @Field("charityId") id: String): PaymentUrlResponse {
        return mApiHelper.charityTransactionSuspend(amount, id)
    }

    @GET("services/bill/v2/inquiry/water/{billId}")
    override fun getWaterBill(@Path("billId") billId: String): g_2<WaterBillResponse> {
        return mApiHelper.getWaterBill(billId)
    }

    @POST("transaction/transferMoney/cardToCard/blind")
    override fun blindCardToCard(): g_2<PaymentUrlResponse> {
        return mApiHelper.blindCardToCard()
    }

    @GET("shop/transactions/carts")
    override suspend fun getShopPurchases(): PurchasesStateResponse {
        return mApiHelper.getShopPurchases()
    }

    /**
     * Same endpoint as iranKishValidatePin, iranKishValidateToken and iranKishValidateCard. Only
     * the generic body type differs, so the payload alone tells the steps apart.
     */
    @POST("mpl/irankish/validate/{identifier}")
    override fun iranKishValidateOtp(@Path("identifier") identifier: String, @Body body: PaymentRequestBody<IranKishOtpRequest>): g_2<PaymentResponse> {
        return mApiHelper.iranKishValidateOtp(identifier, body)
    }

    override fun saveGeneralProfits(generalProfits: GeneralProfitsResponse.Data.GeneralProfits) {
        mPreferencesHelper.saveGeneralProfits(generalProfits)
    }

    @GET("user/wallet/overalldaily")
    override suspend fun getDailyProfits(@QueryMap data: Map<String, String>): DailyProfitResponse {
        return mApiHelper.getDailyProfits(data)
    }

    @POST("mpl/irankish/validate/{identifier}")
    override fun iranKishValidatePin(@Path("identifier") identifier: String, @Body body: PaymentRequestBody<IranKishPinRequest>): g_2<PaymentResponse> {
        return mApiHelper.iranKishValidatePin(identifier, body)
    }

    override fun addRecentAirport(airport: Airport) {
        mPreferencesHelper.addRecentAirport(airport)
    }

    /**
     * addIban (POST), updateIban (PUT) and deleteIban (DELETE) share user/bank/iban. Add and
     * update send the same four form fields.
     */
    @FormUrlEncoded
    @POST("user/bank/iban")
    override fun addIban(
            @Field("iban") iban: String,
            @Field("fname") fName: String,
            @Field("lname") lName: String,
            @Field("bank") bank: String,
    ): g_2<BaseResponse> {
        return mApiHelper.addIban(iban, fName, lName, bank)
    }

    @GET("services/bill/v2/inquiry/tickets/{barcode}")
    override fun getTicketsBill(@Path("barcode") barcode: String): g_2<TicketsBillResponse> {
        return mApiHelper.getTicketsBill(barcode)
    }

    @FormUrlEncoded
    @PUT("auth/password/change")
    override fun changePassword(@Field("oldpass") oldPass: String, @Field("password") newPass: String): g_2<BaseResponse> {
        return mApiHelper.changePassword(oldPass, newPass)
    }

    @POST("ticket/flight/book")
    override fun bookFlight(@Body data: FlightRequest): g_2<PaymentUrlResponse> {
        return mApiHelper.bookFlight(data)
    }

    /**
     * client=android is fixed in the URL, so this call never asks for another client's messages.
     */
    @GET("services/inAppMessaging/general?client=android")
    override suspend fun getInAppMessages(): InAppMessagesResponse {
        return mApiHelper.getInAppMessages()
    }

    @GET("user/info")
    override fun getUserInfoSingle(): g_2<UserInfoResponse> {
        return mApiHelper.getUserInfoSingle()
    }

    /**
     * Same path as getShopPurchases. Adding cartId narrows the reply to one cart's details.
     */
    @GET("shop/transactions/carts")
    override suspend fun getPurchaseDetails(@Query("cartId") cartId: String): PurchaseOrderDetailsResponse {
        return mApiHelper.getPurchaseDetails(cartId)
    }

    override fun addRecentNumber(number: PhoneNumber) {
        mPreferencesHelper.addRecentNumber(number)
    }

    @GET("services/markup/{key}")
    override suspend fun getMarkup(@Path("key") key: String): MarkupResponse {
        return mApiHelper.getMarkup(key)
    }

    @FormUrlEncoded
    @POST("v2/auth/otp/login")
    override fun loginWithOtp(@FieldMap data: Map<String, String>): g_2<AuthResponse> {
        return mApiHelper.loginWithOtp(data)
    }

    override fun getSavedDestinationCards(): ArrayList<SavedDestinationCard> {
        return mPreferencesHelper.getSavedDestinationCards()
    }

    @GET("services/components/{section}")
    override suspend fun getComponents(
            @Path("section") section: String,
            @Query("page") page: Int,
            @Query("numberInPage") numberInPage: Int,
    ): IncomeLearnResponse {
        return mApiHelper.getComponents(section, page, numberInPage)
    }

    @PUT("shop/carts")
    override suspend fun addToShopCart(@Body request: ShopCartRequest): ShopCartsResponse {
        return mApiHelper.addToShopCart(request)
    }

    override fun getStoredUserInfo(): StoredUserInfo {
        return mPreferencesHelper.getStoredUserInfo()
    }

    @FormUrlEncoded
    @POST("products/bime/car/body/offers")
    override fun getCarBodyOffers(@FieldMap data: Map<String, String>): g_2<CarBodyOffersResponse> {
        return mApiHelper.getCarBodyOffers(data)
    }

    /**
     * addFavoriteNumber (PUT) and this PATCH send the same PhoneNumber body. deleteFavoriteNumber
     * sends only the number as a form field.
     */
    @PATCH("user/favoriteNumbers")
    override fun updateFavoriteNumber(@Body userPhoneNumber: PhoneNumber): g_2<FavoriteNumbersResponse> {
        return mApiHelper.updateFavoriteNumber(userPhoneNumber)
    }

    @GET("services/components/markComponentAsRead/{id}")
    override suspend fun markComponentAsRead(@Path("id") componentId: String): LearnAsReadResponse {
        return mApiHelper.markComponentAsRead(componentId)
    }

    /**
     * The identifier is a path segment and city is a query value, so an empty city still produces
     * a "city=" parameter.
     */
    @GET("products/bime/deliveryTimes/{identifier}")
    override fun getDeliveryTimes(@Path("identifier") identifier: String, @Query("city") city: String): g_2<DeliveryTimesResponse> {
        return mApiHelper.getDeliveryTimes(identifier, city)
    }

    @POST("user/addresses")
    override suspend fun addAddress(@Body address: Address): AddressListResponse {
        return mApiHelper.addAddress(address)
    }

    @GET("user/wallet/latest")
    override fun getLatestWalletSingle(@QueryMap data: Map<String, String>): g_2<TransactionsResponse> {
        return mApiHelper.getLatestWalletSingle(data)
    }

    @GET("user/DetailedMyReferIds")
    override suspend fun getDetailedReferIds(): DetailedReferIdsResponse {
        return mApiHelper.getDetailedReferIds()
    }

    @PATCH("user/giveaway")
    override suspend fun updateGiveaway(@Body request: GiveawayRequest): ProfitDonationResponse {
        return mApiHelper.updateGiveaway(request)
    }

    @FormUrlEncoded
    @POST("products/bime/car/thirdParty")
    override fun initThirdPartyInsurance(@FieldMap data: Map<String, String>): g_2<ThirdPartyInitializeResponse> {
        return mApiHelper.initThirdPartyInsurance(data)
    }

    @GET("user/wallet/overalldaily")
    override fun getDailyProfitsSingle(@QueryMap data: Map<String, String>): g_2<DailyProfitResponse> {
        return mApiHelper.getDailyProfitsSingle(data)
    }

    override fun getAllCards(): List<DebitCard> {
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
    override fun initParsianPayment(@Field("identifier") identifier: String): g_2<MplTokenResponse> {
        return mApiHelper.initParsianPayment(identifier)
    }

    override fun getSetting(): AppSetting {
        return mPreferencesHelper.getSetting()
    }

    override fun setUser(user: UserProfile?) {
        mPreferencesHelper.setUser(user)
    }

    @FormUrlEncoded
    @POST("ticket/flight/reserve")
    override fun reserveFlight(@FieldMap data: HashMap<String, String>): g_2<FlightReserveResponse> {
        return mApiHelper.reserveFlight(data)
    }

    /**
     * Each map entry is sent as key=true or key=false, followed by the page query.
     */
    @GET("transaction")
    override fun getTransactions(@QueryMap data: Map<String, Boolean>, @Query("page") page: Int): g_2<PaymentResponse> {
        return mApiHelper.getTransactions(data, page)
    }

    override fun getUser(): UserProfile? {
        return mPreferencesHelper.getUser()
    }

    /**
     * The verification code travels as a URL query on a PATCH with no body.
     */
    @PATCH("user/verification")
    override fun verifyUser(@Query("code") verifyCode: String): g_2<BaseResponse> {
        return mApiHelper.verifyUser(verifyCode)
    }

    @FormUrlEncoded
    @POST("transaction/mobile/topup")
    override fun topUpMobile(@FieldMap data: Map<String, String>): g_2<PaymentUrlResponse> {
        return mApiHelper.topUpMobile(data)
    }

    /**
     * completeCarInsurance sends the same form to the same path with PUT instead of PATCH.
     */
    @FormUrlEncoded
    @PATCH("products/bime/car/complete")
    override fun updateCarInsuranceCompletion(@FieldMap data: Map<String, String>): g_2<CarInsuranceFinalizeResponse> {
        return mApiHelper.updateCarInsuranceCompletion(data)
    }

    override fun setShowBalance(isShow: Boolean) {
        mPreferencesHelper.setShowBalance(isShow)
    }

    @GET("shop/products")
    override suspend fun getProducts(@QueryMap data: Map<String, String>): ProductsResponse {
        return mApiHelper.getProducts(data)
    }

    /**
     * A RequestBody parameter is sent as-is without a converter. Its content type comes from the
     * body, so a multipart upload must be built by the caller.
     */
    @POST("products/bime/uploader")
    override fun uploadInsuranceFile(@Body body: RequestBody): g_2<FileUploadResponse> {
        return mApiHelper.uploadInsuranceFile(body)
    }

    @GET("shop/moreInfo/{type}")
    override fun getProductMoreInfoSingle(@Path("type") type: String, @Query("id") id: String): g_2<ProductMoreInfoResponse> {
        return mApiHelper.getProductMoreInfoSingle(type, id)
    }

    /**
     * The vararg is spread straight through. Calling with no cards forwards an empty array to
     * mDbHelper.
     */
    override fun insertCards(vararg card: DebitCard) {
        mDbHelper.insertCards(*card)
    }

    override fun isRecentNumber(number: PhoneNumber): Boolean {
        return mPreferencesHelper.isRecentNumber(number)
    }

    @POST("transaction/shop/carts")
    override suspend fun payShopCarts(@Body cartInvoiceRequest: CartInvoiceRequest): PaymentUrlResponse {
        return mApiHelper.payShopCarts(cartInvoiceRequest)
    }

    @GET("shop/moreInfo/{type}")
    override suspend fun getProductMoreInfo(@Path("type") type: String, @Query("id") id: String): ProductMoreInfoResponse {
        return mApiHelper.getProductMoreInfo(type, id)
    }

    override fun deleteCard(card: DebitCard) {
        mDbHelper.deleteCard(card)
    }

    @POST("mpl/irankish/init/{identifier}")
    override fun initIranKish(@Path("identifier") identifier: String, @Body body: IranKishInitBody): g_2<IranKishInitResponse> {
        return mApiHelper.initIranKish(identifier, body)
    }

    /**
     * All five values go as query parameters. Booleans are sent as the text true or false, and
     * fromTime as a decimal Long.
     */
    @GET("services/channels/{identifier}")
    override suspend fun getChannelMessages(
            @Path("identifier") identifier: String,
            @Query("fromTime") fromTime: Long,
            @Query("considerFromTime") considerFromTime: Boolean,
            @Query("count") count: Int,
            @Query("reverse") reverse: Boolean,
    ): ChannelMessagesResponse {
        return mApiHelper.getChannelMessages(identifier, fromTime, considerFromTime, count, reverse)
    }

    @FormUrlEncoded
    @POST("auth/password/forgot")
    override fun forgotPassword(@Field("phone") phone: String): g_2<BaseResponse> {
        return mApiHelper.forgotPassword(phone)
    }

    override fun updateCards(vararg card: DebitCard) {
        mDbHelper.updateCards(*card)
    }

    @FormUrlEncoded
    @POST("auth/logout")
    override suspend fun logout(@Field("deviceUID") deviceId: String): BaseResponse {
        return mApiHelper.logout(deviceId)
    }

    @FormUrlEncoded
    @POST("transaction/credit/add")
    override fun addCredit(@Field("amountToman") credit: String): g_2<PaymentUrlResponse> {
        return mApiHelper.addCredit(credit)
    }

    @PUT("user/verification")
    override fun submitIdentityVerification(@Body body: RequestBody): g_2<IdentityVerificationResponse> {
        return mApiHelper.submitIdentityVerification(body)
    }

    /**
     * Filtering by the ownsTheCard flag happens in mDbHelper. This method adds no ordering or
     * de-duplication.
     */
    override fun getCardsByOwnership(ownsTheCard: Boolean): List<DebitCard> {
        return mDbHelper.getCardsByOwnership(ownsTheCard)
    }

    @FormUrlEncoded
    @PUT("products/bime/car/body")
    override fun updateCarBodyInsurance(@FieldMap data: Map<String, String>): g_2<CarBodyInitializeResponse> {
        return mApiHelper.updateCarBodyInsurance(data)
    }

    override fun getLoggedInMode(): Int {
        return mPreferencesHelper.getLoggedInMode()
    }

    override fun getPhoneNumber(): String? {
        return mPreferencesHelper.getPhoneNumber()
    }

    @FormUrlEncoded
    @POST("products/bime/car/thirdParty/offers")
    override fun getThirdPartyOffers(@FieldMap data: Map<String, String>): g_2<CarThirdPartyOffersResponse> {
        return mApiHelper.getThirdPartyOffers(data)
    }

    @POST("mpl/irankish/initMoneyTransfer")
    override fun initIranKishMoneyTransfer(@Body iranKishInitBody: IranKishInitBody): g_2<IranKishInitResponse> {
        return mApiHelper.initIranKishMoneyTransfer(iranKishInitBody)
    }

    @FormUrlEncoded
    @HTTP(hasBody = true, method = "DELETE", path = "user/favoriteNumbers")
    override fun deleteFavoriteNumber(@Field("phoneNumber") number: String): g_2<FavoriteNumbersResponse> {
        return mApiHelper.deleteFavoriteNumber(number)
    }

    @GET("services/getAllBanksListWithStatus")
    override fun getBanksWithStatus(): g_2<BanksListResponse> {
        return mApiHelper.getBanksWithStatus()
    }

    @GET("user/myReferIds")
    override fun getReferIds(): g_2<ReferIdsResponse> {
        return mApiHelper.getReferIds()
    }

    @HTTP(method = "DELETE", path = "schedule/payment/recurrent/all/{id}")
    override suspend fun deleteRecurrentPayment(@Path("id") id: String): RecurrentPaymentResponse {
        return mApiHelper.deleteRecurrentPayment(id)
    }

    @GET("airline/previousPassengers")
    override fun getPreviousPassengers(): g_2<PreviousPassengersResponse> {
        return mApiHelper.getPreviousPassengers()
    }

    override fun saveDestinationCard(transactionIdentifier: String, destinationCardNumber: String) {
        mPreferencesHelper.saveDestinationCard(transactionIdentifier, destinationCardNumber)
    }

    @GET("user/shortcuts")
    override fun getShortcuts(): g_2<ShortcutsResponse> {
        return mApiHelper.getShortcuts()
    }

    override fun setLoggedInMode(mode: LoggedInMode) {
        mPreferencesHelper.setLoggedInMode(mode)
    }

    @FormUrlEncoded
    @POST("services/rahvar/negativeScore")
    override fun getNegativeScore(@Field("licenseNumber") license: String): g_2<NegativeScoreResponse> {
        return mApiHelper.getNegativeScore(license)
    }

    override fun deleteAllCards() {
        mDbHelper.deleteAllCards()
    }

    @GET("schedule/payment/recurrent")
    override suspend fun getRecurrentPayments(): RecurrentDonationResponse {
        return mApiHelper.getRecurrentPayments()
    }

    /**
     * updateTokens does not call this itself.
     */
    override fun refreshApiHeader() {
        mApiHelper.refreshApiHeader()
    }

    @FormUrlEncoded
    @POST("services/rahvar/technicalInspection")
    override fun getTechnicalInspection(@Field("vin") VIN: String): g_2<TechnicalVisitResponse> {
        return mApiHelper.getTechnicalInspection(VIN)
    }

    override fun setPhoneNumber(phone: String) {
        mPreferencesHelper.setPhoneNumber(phone)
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
    override fun addReferId(@Field("referid") id: String): g_2<BaseResponse> {
        return mApiHelper.addReferId(id)
    }

    @GET("shop/showcase")
    override suspend fun getShopShowcase(@Query("productType") productType: String, @Query("client") client: String): ShopShowCaseResponse {
        return mApiHelper.getShopShowcase(productType, client)
    }

    @GET("services/availableBanks")
    override fun getAvailableBanks(): g_2<AvailableBanksResponse> {
        return mApiHelper.getAvailableBanks()
    }

    @GET("services/toggle/carServices")
    override fun getCarServicesStatus(): g_2<CarServicesStatusResponse> {
        return mApiHelper.getCarServicesStatus()
    }

    @FormUrlEncoded
    @PUT("user/bank/iban")
    override fun updateIban(
            @Field("iban") iban: String,
            @Field("fname") fName: String,
            @Field("lname") lName: String,
            @Field("bank") bank: String,
    ): g_2<BaseResponse> {
        return mApiHelper.updateIban(iban, fName, lName, bank)
    }

    @PATCH("transaction/{secret}")
    override fun patchTransaction(
            @Path("secret") secret: String,
            @Query("identifier") identifier: String,
            @Body data: CardPasswordRequest.Data,
    ): g_2<BaseResponse> {
        return mApiHelper.patchTransaction(secret, identifier, data)
    }

    /**
     * Returns g_2 of AuthResponse.Data directly, while loginWithOtp returns the full AuthResponse.
     * The two replies are parsed into different shapes.
     */
    @FormUrlEncoded
    @POST("auth/login")
    override fun login(@FieldMap data: Map<String, String>): g_2<AuthResponse.Data> {
        return mApiHelper.login(data)
    }

    @GET("shop/carts")
    override suspend fun getShopCarts(): ShopCartsResponse {
        return mApiHelper.getShopCarts()
    }

    @GET("user/roles/my")
    override suspend fun getMyRoles(): RolesResponse {
        return mApiHelper.getMyRoles()
    }

    override fun getSavedGeneralProfits(): GeneralProfitsResponse.Data.GeneralProfits {
        return mPreferencesHelper.getSavedGeneralProfits()
    }

    @HTTP(hasBody = false, method = "DELETE", path = "user/shortcuts/{identifier}")
    override fun deleteShortcut(@Path("identifier") identifier: String): g_2<ShortcutsResponse> {
        return mApiHelper.deleteShortcut(identifier)
    }

    /**
     * Both the gas id and the type are path segments, so neither can be omitted.
     */
    @GET("services/bill/v2/inquiry/gas/{gasId}/{type}")
    override fun getGasBill(@Path("gasId") gasId: String, @Path("type") type: String): g_2<GasBillResponse> {
        return mApiHelper.getGasBill(gasId, type)
    }

    @FormUrlEncoded
    @POST("products/bime/car/body")
    override fun initCarBodyInsurance(@FieldMap data: Map<String, String>): g_2<CarBodyInitializeResponse> {
        return mApiHelper.initCarBodyInsurance(data)
    }

    @POST("user/preregisterFriends")
    override fun addPreRegisterFriends(@Body request: PreRegisterFriendsRequest): g_2<PreRegisterFriendsResult> {
        return mApiHelper.addPreRegisterFriends(request)
    }

    @POST("mpl/irankish/validate/{identifier}")
    override fun iranKishValidateToken(@Path("identifier") identifier: String, @Body body: PaymentRequestBody<IranKishTokenRequest>): g_2<PaymentResponse> {
        return mApiHelper.iranKishValidateToken(identifier, body)
    }

    @GET("transaction/credit/profitToCreditConvert/limits")
    override suspend fun getProfitToCreditLimits(): ProfitToCreditLimitsResponse {
        return mApiHelper.getProfitToCreditLimits()
    }

    /**
     * The identifier goes as a query, while the secret is a path segment and data is the JSON
     * body.
     */
    @PUT("transaction/{secret}")
    override fun confirmTransaction(
            @Path("secret") secret: String,
            @Query("identifier") identifier: String,
            @Body data: TransactionConfirmRequest.Data,
    ): g_2<TransactionConfirmResponse> {
        return mApiHelper.confirmTransaction(secret, identifier, data)
    }

    @GET("user/verification")
    override fun getIdentityVerification(): g_2<IdentityVerificationResponse> {
        return mApiHelper.getIdentityVerification()
    }

    @FormUrlEncoded
    @POST("transaction/mobile/internet")
    override fun buyInternetPackage(@FieldMap data: Map<String, String>): g_2<PaymentUrlResponse> {
        return mApiHelper.buyInternetPackage(data)
    }

    @FormUrlEncoded
    @POST("services/rahvar/drivingAccident")
    override fun getDrivingAccidents(@Field("vin") VIN: String): g_2<CarAccidentsResponse> {
        return mApiHelper.getDrivingAccidents(VIN)
    }

    @GET("products/bime/cars")
    override fun getInsuranceCars(): g_2<CarsResponse> {
        return mApiHelper.getInsuranceCars()
    }

    @GET("ticket/flight/generateTicketDownloadLink/{id}")
    override fun getTicketDownloadLink(@Path("id") id: String): g_2<LinkResponse> {
        return mApiHelper.getTicketDownloadLink(id)
    }

    @FormUrlEncoded
    @HTTP(hasBody = true, method = "DELETE", path = "user/bank/iban")
    override fun deleteIban(@Field("iban") iban: String): g_2<BaseResponse> {
        return mApiHelper.deleteIban(iban)
    }

    /**
     * Eight path segments in fixed order, and arguments must follow it. The counts are rendered as
     * decimal text, so 2 adults, 1 child and 0 infants give /2/1/0/. Path values are URL-encoded,
     * so a "/" inside a date becomes %2F instead of adding a segment.
     */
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
    ): g_2<FlightSearchResponse> {
        return mApiHelper.searchFlights(tripType, adult, child, infant, departure, destination, departureDate, returnDate)
    }

    override fun setUserId(id: String) {
        mPreferencesHelper.setUserId(id)
    }

    @GET("services/markup/{key}")
    override fun getMarkupSingle(@Path("key") key: String): g_2<MarkupResponse> {
        return mApiHelper.getMarkupSingle(key)
    }

    @FormUrlEncoded
    @PUT("user/info")
    override fun updateUserInfo(@FieldMap data: Map<String, String>): g_2<BaseResponse> {
        return mApiHelper.updateUserInfo(data)
    }

    @GET("services/bill/inquiry/{billid}/{paymentid}")
    override fun getSelnoRel(@Path("billid") billId: String, @Path("paymentid") paymentId: String): g_2<BillResponse> {
        return mApiHelper.getSelnoRel(billId, paymentId)
    }

    override suspend fun saveInAppMessage(inAppMessagingData: InAppMessagesResponse.InAppMessagesData) {
        return mPreferencesHelper.saveInAppMessage(inAppMessagingData)
    }

    @POST("mpl/irankish/validate/{identifier}")
    override fun iranKishValidateCard(@Path("identifier") identifier: String, @Body body: PaymentRequestBody<IranKishCardRequest>): g_2<PaymentResponse> {
        return mApiHelper.iranKishValidateCard(identifier, body)
    }

    @POST("user/bills")
    override fun addUserBill(@Body userBillsRequest: UserBillsRequest): g_2<UserBillsResponse> {
        return mApiHelper.addUserBill(userBillsRequest)
    }

    @GET("shop/stores")
    override suspend fun getStores(@Query("page") page: Int, @Query("pageSize") pageSize: Int): StoresResponse {
        return mApiHelper.getStores(page, pageSize)
    }

    /**
     * The mobile number is a path segment and is URL-encoded, so a leading "+" is escaped.
     */
    @GET("auth/preRegistration/checkNumber/{mobileNumber}")
    override fun checkPreRegistration(@Path("mobileNumber") mobileNumber: String): g_2<PreRegisterResponse> {
        return mApiHelper.checkPreRegistration(mobileNumber)
    }

    @FormUrlEncoded
    @POST("mpl/parsian/validate")
    override fun validateParsianPayment(@Field("identifier") identifier: String, @Field("token") token: String): g_2<PaymentResponse> {
        return mApiHelper.validateParsianPayment(identifier, token)
    }

    @GET("services/bill/v2/inquiry/phone/{phoneNumber}")
    override fun getPhoneBill(@Path("phoneNumber") phoneNumber: String): g_2<PhoneBillResponse> {
        return mApiHelper.getPhoneBill(phoneNumber)
    }

    @GET("user/message")
    override suspend fun getUserMessages(): UserMessagesResponse {
        return mApiHelper.getUserMessages()
    }

    @FormUrlEncoded
    @POST("handshake")
    override fun handshake(@FieldMap data: Map<String, String>): g_2<HandshakeResponse> {
        return mApiHelper.handshake(data)
    }

    @GET("products/bime/payment/{identifier}")
    override fun getInsurancePaymentUrl(@Path("identifier") identifier: String): g_2<PaymentUrlResponse> {
        return mApiHelper.getInsurancePaymentUrl(identifier)
    }

    @FormUrlEncoded
    @POST("transaction/credit/withdrawal")
    override fun withdrawCredit(
            @Field("iban") iban: String?,
            @Field("amountRial") amountRial: String,
            @Field("type") type: String,
    ): g_2<CreditWithdrawalResponse> {
        return mApiHelper.withdrawCredit(iban, amountRial, type)
    }

    @GET("products/bime/cities")
    override fun getInsuranceCities(): g_2<CitiesResponse> {
        return mApiHelper.getInsuranceCities()
    }

    @FormUrlEncoded
    @POST("transaction/bill/utility")
    override fun payUtilityBill(@FieldMap data: Map<String, String>): g_2<PaymentUrlResponse> {
        return mApiHelper.payUtilityBill(data)
    }

    override suspend fun getInAppMessage(): InAppMessagesResponse.InAppMessagesData {
        return mPreferencesHelper.getInAppMessage()
    }

    /**
     * The file is the raw body and productId rides as a query, since a raw body leaves no room for
     * form fields.
     */
    @POST("shop/fileForProduct")
    override suspend fun uploadProductFile(@Body file: RequestBody, @Query("productId") productId: String): ProductFileUploadResponse {
        return mApiHelper.uploadProductFile(file, productId)
    }

    override fun setTokenType(tokenType: String) {
        mPreferencesHelper.setTokenType(tokenType)
    }

    /**
     * Same as getProductsByTag plus categoryId. The five values are forwarded in declared order,
     * as in getShopsByTagAndCategory.
     */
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
    override fun searchAirports(@Query("match") match: String): g_2<AirportSearchResponse> {
        return mApiHelper.searchAirports(match)
    }

    @FormUrlEncoded
    @PUT("products/bime/car/complete")
    override fun completeCarInsurance(@FieldMap data: Map<String, String>): g_2<CarInsuranceFinalizeResponse> {
        return mApiHelper.completeCarInsurance(data)
    }

    override fun setSetting(setting: AppSetting) {
        mPreferencesHelper.setSetting(setting)
    }

    @GET("products/insurance/dana/mehreDana/{id}/pdf")
    override fun getMehreDanaPdf(@Path("id") identifier: String): g_2<MehreDanaPdfResponse> {
        return mApiHelper.getMehreDanaPdf(identifier)
    }

    @GET("products/bime/myInsurances")
    override fun getMyInsurances(): g_2<MyInsurancesResponse> {
        return mApiHelper.getMyInsurances()
    }

    override fun isFirstLaunch(): Boolean {
        return mPreferencesHelper.isFirstLaunch()
    }

    @GET("transaction/{identifier}")
    override fun getTransaction(@Path("identifier") identifier: String): g_2<PaymentResponse> {
        return mApiHelper.getTransaction(identifier)
    }
}
