/*
 * Declares the app's HTTP endpoints as a Retrofit interface, and Retrofit generates the
 * implementation at runtime from the annotations. Each annotated method only describes a request:
 * the verb, a relative path, and how each argument becomes a path segment, query parameter, form
 * field or body. Paths have no leading slash, so they resolve against the base URL the Retrofit
 * instance was built with. Methods returning Single build a cold request that is sent only on
 * subscription and reports failures as errors, while suspend functions send when called, return
 * the converted body and throw on failure. Several endpoints are declared once in each style, and
 * the only outside state read here is the session secret used as a default by the two transaction
 * confirm methods.
 */
package app.network.api

import app.util.AuthSession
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
import ir.mimelin.android.data.model.api.auth.PreRegisterResponse
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.FileUploadResponse
import ir.mimelin.android.data.model.api.insurance.bime_bazaar.thirdparty.ThirdPartyConfigResponse
import ir.mimelin.android.data.model.api.learnIncome.LearnAsReadResponse
import ir.mimelin.android.data.model.api.shop.address.Address
import ir.mimelin.android.data.model.api.user.IdentityVerificationResponse
import ir.mimelin.android.ui.auth.password.set.SetPasswordRequest
import app.donation.GiveawayDetailsResponse
import app.donation.GiveawayRequest
import app.donation.ProfitDonationResponse
import app.donation.RecurrentCharityBody
import app.donation.RecurrentDonationResponse
import app.donation.RecurrentPaymentResponse
import app.donation.TotalResponse
import bills.BillInquiryResponse
import bills.ElectricityInquiryResponse
import bill.BillResult
import bills.GasInquiryResponse
import bill.PhoneBillResponse
import bills.TicketBillResponse
import startup.HandshakeResponse
import model.InAppMessagesResponse
import api.elements.ElementsResponse
import payment.CreditWithdrawalResponse
import payment.IranKishInitBody
import payment.IranKishInitResponse
import payment.PaymentRequestBody
import payment.PaymentResponse
import payment.PaymentUrlResponse
import payment.ProfitToCreditLimitsResponse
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
import io.reactivex.Single
import flight.AirportSearchResponse
import flight.FlightReserveResponse
import flight.FlightRefundBody
import flight.FlightRefundRequest
import flight.FlightRequest
import flight.FlightSearchResponse
import flight.LinkResponse
import flight.PreviousPassengersResponse
import flight.RefundPenaltyResponse
import app.vehicle.CarAccidentsResponse
import app.vehicle.CarServicesStatusResponse
import app.vehicle.NegativeScoreResponse
import app.vehicle.TechnicalVisitResponse
import app.insurance.carbody.CarBodyConfigResponse
import carbody.CarBodyInitializeResponse
import carbodyoffer.CarBodyOffersResponse
import carinsurance.CarInvoiceResponse
import carinsurance.CarsResponse
import carinsurance.CitiesResponse
import carinsurance.DeliveryTimesResponse
import app.transaction.CarInsuranceFinalizeResponse
import myinsurance.MyInsurancesResponse
import offer.CarThirdPartyOffersResponse
import offer.ThirdPartyInitializeResponse
import mehredana.MehreDanaPdfResponse
import retrofit2.Response
import okhttp3.RequestBody
import okhttp3.ResponseBody
import irankish.IranKishCardRequest
import irankish.IranKishOtpRequest
import irankish.IranKishPinRequest
import irankish.IranKishTokenRequest
import app.learn.model.IncomeLearnResponse
import markup.MarkupResponse
import channel.ChannelMessagesResponse
import channel.ChannelsPageRequest
import channel.ChannelsResponse
import transfer2.AvailableBanksResponse
import transfer2.BanksListResponse
import transfer2.CardPasswordRequest
import transfer2.MoneyTransferInitiateRequest
import transfer2.MoneyTransferResponse
import transfer2.TransactionConfirmRequest
import transfer2.TransactionConfirmResponse
import mpl.MplTokenResponse
import app.bill.model.BillResponse
import app.bill.model.PackagesResponse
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
import common.AuthResponse
import model.CartInfo
import common.GeneralProfitsResponse
import refer.IdentifierCodeRequest
import result.PaymentResult
import common.ReferResponse
import app.address.response.AddressListResponse
import otp.OtpResponse
import app.bill.request.UserBillsRequest
import app.charity.data.ShopShowCaseResponse

/**
 * Retrofit interface for API calls.
 */
interface ApiService {

    /**
     * Form-encoded, so each map entry becomes one name=value field in the body; no field names are
     * fixed here, and the caller's keys must match what the server reads.
     */
    @FormUrlEncoded
    @POST("v2/auth/otp")
    fun requestOtp(@FieldMap data: Map<String, String>): Single<OtpResponse>

    /**
     * Shares the v2 OTP path prefix with requestOtp but parses the reply as AuthResponse instead
     * of OtpResponse; the fields again come entirely from the caller's map.
     */
    @FormUrlEncoded
    @POST("v2/auth/otp/login")
    fun loginWithOtp(@FieldMap data: Map<String, String>): Single<AuthResponse>

    @POST("v2/auth/otp/setPassword")
    fun setPasswordWithOtp(@Body data: SetPasswordRequest): Single<OtpResponse>

    @FormUrlEncoded
    @POST("handshake")
    fun handshake(@FieldMap data: Map<String, String>): Single<HandshakeResponse>

    /**
     * The reply is parsed into the nested LoginResponse type, not into AuthResponse itself as
     * loginWithOtp does.
     */
    @FormUrlEncoded
    @POST("auth/login")
    fun login(@FieldMap data: Map<String, String>): Single<AuthResponse.LoginResponse>

    /**
     * Retrofit percent-encodes path values by default, so a character such as '/' in the number is
     * escaped rather than adding a path segment.
     */
    @GET("auth/preRegistration/checkNumber/{mobileNumber}")
    fun checkPreRegistrationNumber(@Path("mobileNumber") mobileNumber: String): Single<PreRegisterResponse>

    /**
     * Returns CartInfo, the shared result type that most of the simple mutating calls in this
     * interface use.
     */
    @FormUrlEncoded
    @POST("auth/password/forgot")
    fun forgotPassword(@Field("phone") phone: String): Single<CartInfo>

    /**
     * All three fields travel together in one form body on a PUT.
     */
    @FormUrlEncoded
    @PUT("auth/password/change/token")
    fun changePasswordWithToken(
        @Field("phone") phone: String,
        @Field("token") token: String,
        @Field("password") password: String
    ): Single<CartInfo>

    @FormUrlEncoded
    @PUT("auth/password/change")
    fun changePassword(
        @Field("oldpass") oldPassword: String,
        @Field("password") newPassword: String
    ): Single<CartInfo>

    /**
     * As a suspend function it returns the parsed body directly, and a non-2xx reply is thrown
     * rather than returned.
     */
    @FormUrlEncoded
    @POST("auth/logout")
    suspend fun logout(@Field("deviceUID") deviceUID: String): CartInfo

    fun clearSession()

    /**
     * Returns Response<ResponseBody>, so an HTTP error status arrives as a value instead of
     * failing the Single; the caller must check isSuccessful, and the body is unconverted raw
     * bytes that should be closed.
     */
    @FormUrlEncoded
    @POST("notification/id")
    fun updateNotificationId(@FieldMap data: Map<String, String>): Single<Response<ResponseBody>>

    /**
     * Creates the IBAN entry with a POST; updateBankIban sends the same four fields with a PUT to
     * the same path.
     */
    @FormUrlEncoded
    @POST("user/bank/iban")
    fun addBankIban(
        @Field("iban") iban: String,
        @Field("fname") fname: String,
        @Field("lname") lname: String,
        @Field("bank") bank: String
    ): Single<CartInfo>

    @FormUrlEncoded
    @PUT("user/bank/iban")
    fun updateBankIban(
        @Field("iban") iban: String,
        @Field("fname") fname: String,
        @Field("lname") lname: String,
        @Field("bank") bank: String
    ): Single<CartInfo>

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "user/bank/iban", hasBody = true)
    fun deleteBankIban(@Field("iban") iban: String): Single<CartInfo>

    @FormUrlEncoded
    @PUT("user/info")
    fun updateUserInfo(@FieldMap data: Map<String, String>): Single<CartInfo>

    /**
     * Same endpoint as getUserInfo. This one returns Single, while getUserInfo suspends and returns
     * the body.
     */
    @GET("user/info")
    fun fetchUserInfo(): Single<PaymentResult>

    @GET("user/info")
    suspend fun getUserInfo(): PaymentResult

    /**
     * With the default page size, calling getPreRegisteredFriendsPage(2) sends
     * user/preregisterFriends?page=2&numberInPage=10.
     */
    @GET("user/preregisterFriends")
    fun getPreRegisteredFriendsPage(
        @Query("page") page: Int,
        @Query("numberInPage") numberInPage: Int = 10
    ): Single<InviteResponses>

    /**
     * Same path as the paged call but sends neither page nor numberInPage.
     */
    @GET("user/preregisterFriends")
    suspend fun getAllPreRegisteredFriends(): InviteResponses


    /**
     * A POST to the same path as the two reads, with a JSON body and a different result type
     * (InviteesResult).
     */
    @POST("user/preregisterFriends")
    fun addPreRegisteredFriends(
        @Body phones: PreRegisterFriendsRequest
    ): Single<InviteesResult>

    @GET("user/myReferIds")
    fun getMyReferIds(): Single<InviteeList>

    /**
     * The path segment starts with a capital D, unlike the other user paths, and is sent exactly
     * as written.
     */
    @GET("user/DetailedMyReferIds")
    suspend fun getDetailedReferIds(): DetailedReferIdsResponse

    @FormUrlEncoded
    @PUT("user/referid")
    fun updateReferId(@Field("referid") referId: String): Single<CartInfo>

    /**
     * DELETE with a form body, built the same way as deleteBankIban.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "user/referid", hasBody = true)
    suspend fun deleteReferId(@Field("referid") referId: String): CartInfo

    /**
     * Uses the "referer" path with a JSON body, separate from the form-encoded "referid" calls
     * above.
     */
    @PUT("user/referer")
    fun updateReferer(@Body data: IdentifierCodeRequest): Single<ReferResponse>

    @GET("user/invitees")
    suspend fun getInvitees(): InviteesResponse

    /**
     * One page per call; the caller supplies the page number.
     */
    @GET("user/invitees/deleted/all")
    fun getDeletedInvitees(@Query("page") page: Int): Single<DeletedInviteesResponse>

    @GET("services/generalProfits")
    suspend fun getGeneralProfits(): GeneralProfitsResponse

    @GET("services/bill/v2/inquiry/electricity/{billId}")
    fun getElectricityBill(@Path("billId") billId: String): Single<ElectricityInquiryResponse>

    @GET("services/bill/v2/inquiry/water/{billId}")
    fun getWaterBill(@Path("billId") billId: String): Single<BillInquiryResponse>

    /**
     * Both segments are required and fill the path in order: gas id first, then type.
     */
    @GET("services/bill/v2/inquiry/gas/{gasId}/{type}")
    fun getGasBill(@Path("gasId") gasId: String, @Path("type") type: String): Single<GasInquiryResponse>

    @GET("services/bill/v2/inquiry/tickets/{barcode}")
    fun getTicketBill(@Path("barcode") barcode: String): Single<TicketBillResponse>

    /**
     * Uses the plural "bills" prefix without v2 and puts the operator segment before the number,
     * unlike getPhoneBill, which takes only the number.
     */
    @GET("services/bills/inquiry/phone/{operator}/{phoneNumber}")
    fun getPhoneSelnoRel(
        @Path("operator") operator: String,
        @Path("phoneNumber") phoneNumber: String
    ): Single<PhoneBillResponse>

    @GET("services/bill/inquiry/{billid}/{paymentid}")
    fun getBillByPayment(
        @Path("billid") billId: String,
        @Path("paymentid") paymentId: String
    ): Single<BillResponse>

    @GET("services/bill/v2/inquiry/phone/{phoneNumber}")
    fun getPhoneBill(@Path("phoneNumber") phoneNumber: String): Single<PhoneBillResponse>

    /**
     * Adding, listing and deleting shortcuts all return ShortcutsResponse.
     */
    @FormUrlEncoded
    @POST("user/shortcuts")
    fun addShortcut(@Field("transactionId") transactionId: String): Single<ShortcutsResponse>

    @GET("user/shortcuts")
    fun getShortcuts(): Single<ShortcutsResponse>

    /**
     * hasBody = false makes this a plain DELETE whose identifier travels only in the path.
     */
    @HTTP(method = "DELETE", path = "user/shortcuts/{identifier}", hasBody = false)
    fun deleteShortcut(@Path("identifier") identifier: String): Single<ShortcutsResponse>

    @GET("airline/previousPassengers")
    fun getPreviousPassengers(): Single<PreviousPassengersResponse>

    /**
     * addAddress (PATCH) and saveAddress (POST) send the same Address body to the same path; only
     * the HTTP verb differs.
     */
    @PATCH("user/addresses")
    suspend fun addAddress(@Body address: Address): AddressListResponse

    @GET("user/addresses")
    suspend fun getAddresses(): AddressListResponse

    @POST("user/addresses")
    suspend fun saveAddress(@Body address: Address): AddressListResponse

    /**
     * The address fields go in a form-encoded DELETE body built from the map.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "user/addresses", hasBody = true)
    suspend fun deleteAddresses(@FieldMap address: Map<String, String>): AddressListResponse

    /**
     * Same endpoint as getShopProducts, in suspend form; each map entry becomes a query parameter.
     */
    @GET("shop/products")
    suspend fun getShopProductList(@QueryMap data: Map<String, String>): ProductsResponse

    @GET("shop/products")
    fun getShopProducts(@QueryMap data: Map<String, String>): Single<ProductsResponse>

    /**
     * The type fills the path and the id is a query, e.g. shop/moreInfo/{type}?id=…;
     * fetchShopMoreInfo is the suspend twin.
     */
    @GET("shop/moreInfo/{type}")
    fun getShopMoreInfo(@Path("type") type: String, @Query("id") id: String): Single<ProductMoreInfoResponse>

    @GET("shop/moreInfo/{type}")
    suspend fun fetchShopMoreInfo(@Path("type") type: String, @Query("id") id: String): ProductMoreInfoResponse

    /**
     * Paging here uses pageSize, not the numberInPage name used by the tag-based calls.
     */
    @GET("shop/categories")
    suspend fun getShopCategories(
        @Query("page") page: Int, @Query("pageSize") pageSize: Int
    ): CategoryVitrinResponse

    @GET("shop/category/{categoryId}")
    fun getShopCategory(@Path("categoryId") categoryId: String): Single<CategoryResponse>

    @GET("shop/stores")
    suspend fun getShopStores(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): ProductPageResponse

    /**
     * Called with no arguments, it sends shop/showcase?productType=shop&client=android.
     */
    @GET("shop/showcase")
    suspend fun getShopShowcase(
        @Query("productType") productType: String = "shop",
        @Query("client") client: String = "android"
    ): ShopShowCaseResponse

    @GET("shop/cities")
    suspend fun getShopCities(): CitiesResponse

    @GET("shop/carts")
    suspend fun getShopCart(): ShopCartsResponse

    /**
     * Cart update uses PUT with a JSON body; the read, update and delete calls all return
     * ShortcutsResponse's shop counterpart, ShopCartsResponse.
     */
    @PUT("shop/carts")
    suspend fun updateCart(@Body data: ShopCartRequest): ShopCartsResponse

    @HTTP(method = "DELETE", path = "shop/carts", hasBody = true)
    suspend fun deleteCart(@Body data: DeleteShopCartRequest): ShopCartsResponse

    /**
     * Form-encoded PUT whose fields come entirely from the map.
     */
    @FormUrlEncoded
    @PUT("shop/cart/extraInfo")
    suspend fun updateCartExtraInfo(@FieldMap data: Map<String, String>): CartInfo

    @GET("shop/transactions/carts")
    suspend fun getShopCartTransactions(): PurchasesStateResponse

    /**
     * Same path as getShopCartTransactions; adding cartId switches the parsed type to
     * PurchaseOrderDetailsResponse.
     */
    @GET("shop/transactions/carts")
    suspend fun getShopCartTransaction(
        @Query("cartId") cartId: String
    ): PurchaseOrderDetailsResponse

    /**
     * Posts under the transaction prefix rather than shop, and the reply is a PaymentUrlResponse.
     */
    @POST("transaction/shop/carts")
    suspend fun payShopCart(@Body cartInvoiceRequest: CartInvoiceRequest): PaymentUrlResponse

    @GET("shop/basedOnTag?componentType=product")
    suspend fun getProductsByTag(
        @Query("tag") tag: String,
        @Query("page") page: Int,
        @Query("numberInPage") numberInPage: Int,
        @Query("productType") productType: String
    ): ProductsResponse

    /**
     * Same as getProductsByTag but with componentType=shop fixed in the path, and parsed as
     * ProductPageResponse.
     */
    @GET("shop/basedOnTag?componentType=shop")
    suspend fun getShopProductsByTag(
        @Query("tag") tag: String,
        @Query("page") page: Int,
        @Query("numberInPage") numberInPage: Int,
        @Query("productType") productType: String
    ): ProductPageResponse

    /**
     * Adds categoryId between numberInPage and productType; parameters are appended in declaration
     * order.
     */
    @GET("shop/basedOnTag?componentType=product")
    suspend fun getProductsByTagAndCategory(
        @Query("tag") tag: String,
        @Query("page") page: Int,
        @Query("numberInPage") numberInPage: Int,
        @Query("categoryId") categoryId: String,
        @Query("productType") productType: String
    ): ProductsResponse

    @GET("shop/basedOnTag?componentType=shop")
    suspend fun getShopProductsByTagAndCategory(
        @Query("tag") tag: String,
        @Query("page") page: Int,
        @Query("numberInPage") numberInPage: Int,
        @Query("categoryId") categoryId: String,
        @Query("productType") productType: String
    ): ProductPageResponse

    @POST("shop/fileForProduct")
    suspend fun uploadProductFile(
        @Body body: RequestBody,
        @Query("productId") productId: String
    ): ProductFileUploadResponse

    /**
     * PUT to the same path and with the same form map and result as completeCarInsurance, which
     * uses PATCH.
     */
    @FormUrlEncoded
    @PUT("products/bime/car/complete")
    fun updateCarComplete(@FieldMap data: Map<String, String>): Single<CarInsuranceFinalizeResponse>

    @FormUrlEncoded
    @PATCH("products/bime/car/complete")
    fun completeCarInsurance(@FieldMap data: Map<String, String>): Single<CarInsuranceFinalizeResponse>

    @FormUrlEncoded
    @POST("ticket/flight/reserve")
    fun reserveFlight(@FieldMap data: HashMap<String, String>): Single<FlightReserveResponse>

    @POST("ticket/flight/book")
    fun bookFlight(@Body data: FlightRequest): Single<PaymentUrlResponse>

    /**
     * The penalty query and the refund itself (requestFlightRefund) take different body types:
     * FlightRefundRequest here and FlightRefundBody there.
     */
    @POST("ticket/flight/refundPenaltyAmount")
    fun getRefundPenaltyAmount(@Body refundRequest: FlightRefundRequest): Single<RefundPenaltyResponse>

    @POST("ticket/flight/refund")
    fun requestFlightRefund(@Body refundRequest: FlightRefundBody): Single<CartInfo>

    @GET("ticket/flight/generateTicketDownloadLink/{id}")
    fun getTicketDownloadLink(@Path("id") ticketId: String): Single<LinkResponse>

    /**
     * All eight segments are required and fill the path in this order; Int values are written as
     * decimal text and String values are percent-encoded, so a '/' inside a date is escaped
     * instead of splitting the path.
     */
    @GET("ticket/flight/search/{trip_type}/{adult}/{child}/{infant}/{departure}/{destination}/{departure_date}/{return_date}")
    fun searchFlights(
        @Path("trip_type") tripType: String,
        @Path("adult") adult: Int,
        @Path("child") child: Int,
        @Path("infant") infant: Int,
        @Path("departure") departure: String,
        @Path("destination") destination: String,
        @Path("departure_date") departureDate: String,
        @Path("return_date") returnDate: String
    ): Single<FlightSearchResponse>

    @GET("airline/airport/search/name")
    fun searchAirportsByName(@Query("match") match: String): Single<AirportSearchResponse>

    /**
     * Submitting, listing and deleting bills all parse the reply as BillResult.
     */
    @POST("user/bills")
    fun submitUserBills(@Body body: UserBillsRequest): Single<BillResult>

    @GET("user/bills")
    fun getBills(): Single<BillResult>

    @HTTP(method = "DELETE", path = "user/bills/{identifier}", hasBody = false)
    fun deleteBill(@Path("identifier") identifier: String): Single<BillResult>

    /**
     * The Kotlin parameter key is sent under the form name "identifier".
     */
    @FormUrlEncoded
    @POST("pay/credit")
    fun payWithCredit(@Field("identifier") key: String): Single<PaymentResponse>

    /**
     * Boolean map values are written as "true" or "false"; the map entries come before page, e.g.
     * {"x" to true} with page 2 gives transaction?x=true&page=2.
     */
    @GET("transaction")
    fun getTransactions(
        @QueryMap data: Map<String, Boolean>,
        @Query("page") page: Int
    ): Single<PaymentResponse>

    @GET("transaction/{identifier}")
    fun getTransaction(@Path("identifier") key: String): Single<PaymentResponse>

    /**
     * A bodiless DELETE on the same path that getTransaction reads.
     */
    @HTTP(method = "DELETE", path = "transaction/{identifier}", hasBody = false)
    fun cancelTransaction(@Path("identifier") key: String): Single<CartInfo>

    /**
     * The wire field is amountToman, unlike the amountRial field of requestCreditWithdrawal.
     */
    @FormUrlEncoded
    @POST("transaction/credit/add")
    fun addCredit(@Field("amountToman") amount: String): Single<PaymentUrlResponse>

    @FormUrlEncoded
    @POST("transaction/credit/withdrawal")
    fun requestCreditWithdrawal(
        @Field("iban") iban: String? = null,
        @Field("amountRial") amountRial: String,
        @Field("type") type: String = "bank"
    ): Single<CreditWithdrawalResponse>

    @GET("transaction/credit/profitToCreditConvert/limits")
    suspend fun getProfitToCreditLimits(): ProfitToCreditLimitsResponse

    /**
     * A POST with no body or parameters at all; the reply carries a payment URL.
     */
    @POST("transaction/transferMoney/cardToCard/blind")
    fun startBlindCardToCardTransfer(): Single<PaymentUrlResponse>


    /**
     * Same request as submitCharityDonation, returned as a Single; a null charityId is left out of
     * the form body.
     */
    @FormUrlEncoded
    @POST("transaction/goodwill/charity")
    fun donateToCharity(
        @Field("amountToman") amountToman: String,
        @Field("charityId") charityId: String?
    ): Single<PaymentUrlResponse>

    /**
     * Suspend twin of donateToCharity, with the same field names and the same null handling.
     */
    @FormUrlEncoded
    @POST("transaction/goodwill/charity")
    suspend fun submitCharityDonation(
        @Field("amountToman") amountToman: String,
        @Field("charityId") charityId: String?
    ): PaymentUrlResponse

    /**
     * Top-up, internet package and utility bill payments all post a caller-built form map and
     * return a PaymentUrlResponse.
     */
    @FormUrlEncoded
    @POST("transaction/mobile/topup")
    fun mobileTopup(@FieldMap data: Map<String, String>): Single<PaymentUrlResponse>

    @FormUrlEncoded
    @POST("transaction/mobile/internet")
    fun payMobileInternet(@FieldMap data: Map<String, String>): Single<PaymentUrlResponse>

    @FormUrlEncoded
    @POST("transaction/bill/utility")
    fun payUtilityBill(@FieldMap data: Map<String, String>): Single<PaymentUrlResponse>

    /**
     * Same endpoint as getLatestWallet, returned as a Single; the map entries become query
     * parameters.
     */
    @GET("user/wallet/latest")
    fun fetchLatestWallet(@QueryMap data: Map<String, String>): Single<TransactionsResponse>

    @GET("user/wallet/details")
    fun getWalletDetails(@Query("page") page: Int): Single<TransactionsResponse>

    /**
     * Single twin of getWalletOverallDaily.
     */
    @GET("user/wallet/overalldaily")
    fun fetchWalletOverallDaily(@QueryMap data: Map<String, String>): Single<DailyProfitResponse>

    @GET("user/wallet/latest")
    suspend fun getLatestWallet(@QueryMap data: Map<String, String>): TransactionsResponse

    @GET("user/wallet/overalldaily")
    suspend fun getWalletOverallDaily(@QueryMap data: Map<String, String>): DailyProfitResponse

    /**
     * The empty default sends no query parameters; fetchLatestInvitees has no default and must be
     * given a map.
     */
    @GET("user/latestInvitees")
    suspend fun getLatestInvitees(@QueryMap data: Map<String, String> = emptyMap()): LatestInviteesResponse

    @GET("user/latestInviteesCount")
    suspend fun getLatestInviteesCount(@QueryMap data: Map<String, String>): LatestInviteesCountResponse

    @GET("user/latestInvitees")
    fun fetchLatestInvitees(@QueryMap data: Map<String, String>): Single<LatestInviteesResponse>

    @GET("user/giveaway/details")
    suspend fun getGiveawayDetails(): GiveawayDetailsResponse

    @GET("user/giveaway")
    suspend fun getGiveaway(@Query("charityId") charityId: String?): ProfitDonationResponse

    /**
     * A PATCH with a JSON body; the reply is parsed as TotalResponse, not as the type getGiveaway
     * returns.
     */
    @PATCH("user/giveaway")
    suspend fun updateGiveaway(@Body data: GiveawayRequest): TotalResponse

    @GET("schedule/payment/recurrent")
    suspend fun getRecurrentPayments(): RecurrentDonationResponse

    /**
     * hasBody defaults to false, so this is a bodiless DELETE with the id under the "all" segment.
     */
    @HTTP(method = "DELETE", path = "schedule/payment/recurrent/all/{id}")
    suspend fun deleteRecurrentPayments(@Path("id") id: String): RecurrentPaymentResponse

    /**
     * The update (PUT) and the scheduling call (POST) share this path and the RecurrentCharityBody
     * type.
     */
    @PUT("schedule/payment/recurrent/charity")
    suspend fun updateRecurrentCharity(@Body data: RecurrentCharityBody): RecurrentPaymentResponse

    @POST("schedule/payment/recurrent/charity")
    suspend fun scheduleRecurrentCharity(@Body data: RecurrentCharityBody): RecurrentPaymentResponse

    @GET("user/roles/my")
    suspend fun getMyRoles(): RolesResponse

    @GET("services/markup/{key}")
    suspend fun getMarkup(@Path("key") key: String): MarkupResponse

    /**
     * Same endpoint as getMarkup, returned as Single instead of through a suspend call.
     */
    @GET("services/markup/{key}")
    fun getMarkupSync(@Path("key") key: String): Single<MarkupResponse>

    @GET("services/elements/{section}")
    suspend fun getServiceElements(
        @Path("section") type: String,
        @QueryMap data: Map<String, String>
    ): ElementsResponse

    @GET("services/elements/{section}")
    suspend fun getServiceElementsByType(
        @Path("section") section: String,
        @QueryMap data: Map<String, String>
    ): ElementsResponse

    /**
     * The section fills the path, and paging uses page and numberInPage queries.
     */
    @GET("services/components/{section}")
    suspend fun getComponents(
        @Path("section") type: String,
        @Query("page") page: Int,
        @Query("numberInPage") numberInPage: Int
    ): IncomeLearnResponse

    /**
     * A GET with the id in the path and nothing else sent.
     */
    @GET("services/components/markComponentAsRead/{id}")
    suspend fun markComponentAsRead(@Path("id") id: String): LearnAsReadResponse

    @GET("user/verification")
    fun getVerificationStatus(): Single<IdentityVerificationResponse>

    /**
     * Takes a raw RequestBody, so the caller builds the body and its content type; the reply type
     * matches getVerificationStatus.
     */
    @PUT("user/verification")
    fun updateVerification(@Body data: RequestBody): Single<IdentityVerificationResponse>

    /**
     * Offers are fetched with a form POST; submitCarBody (POST) and updateCarBody (PUT) use the
     * shorter path and share CarBodyInitializeResponse.
     */
    @FormUrlEncoded
    @POST("products/bime/car/body/offers")
    fun getCarBodyOffers(@FieldMap data: Map<String, String>): Single<CarBodyOffersResponse>

    @FormUrlEncoded
    @POST("products/bime/car/body")
    fun submitCarBody(@FieldMap data: Map<String, String>): Single<CarBodyInitializeResponse>

    @FormUrlEncoded
    @PUT("products/bime/car/body")
    fun updateCarBody(@FieldMap data: Map<String, String>): Single<CarBodyInitializeResponse>

    /**
     * Third-party offers and submitCarThirdParty both post a caller-built form map.
     */
    @FormUrlEncoded
    @POST("products/bime/car/thirdParty/offers")
    fun getCarThirdPartyOffers(@FieldMap data: Map<String, String>): Single<CarThirdPartyOffersResponse>

    @FormUrlEncoded
    @POST("products/bime/car/thirdParty")
    fun submitCarThirdParty(@FieldMap data: Map<String, String>): Single<ThirdPartyInitializeResponse>

    @GET("products/bime/car/invoice/{identifier}")
    fun getCarInsuranceInvoice(@Path("identifier") identifier: String): Single<CarInvoiceResponse>

    /**
     * Raw RequestBody again; the caller chooses the encoding and content type.
     */
    @POST("products/bime/uploader")
    fun uploadInsuranceFile(@Body body: RequestBody): Single<FileUploadResponse>

    /**
     * The identifier fills the path and city is sent as a query parameter.
     */
    @GET("products/bime/deliveryTimes/{identifier}")
    fun getDeliveryTimes(
        @Path("identifier") identifier: String,
        @Query("city") city: String
    ): Single<DeliveryTimesResponse>

    @GET("products/bime/cities")
    fun getBimeCities(): Single<CitiesResponse>

    @GET("products/bime/payment/{identifier}")
    fun getBimePayment(@Path("identifier") identifier: String): Single<PaymentUrlResponse>

    @GET("products/bime/cars")
    fun getInsuredCars(): Single<CarsResponse>

    @GET("products/bime/myInsurances")
    fun getMyInsurances(): Single<MyInsurancesResponse>

    @GET("products/insurance/dana/mehreDana/{id}/pdf")
    fun getMehreDanaPdf(@Path("id") identifier: String): Single<MehreDanaPdfResponse>

    /**
     * The sim_type placeholder binds to simType, and all three segments are required in this
     * order.
     */
    @GET("services/mobile/internet/{provider}/{sim_type}/{phone}")
    fun getMobileInternetPackages(
        @Path("provider") provider: String,
        @Path("sim_type") simType: String,
        @Path("phone") phone: String
    ): Single<PackagesResponse>

    /**
     * The identifier goes in the path and IranKishInitBody is serialized as the body.
     */
    @POST("mpl/irankish/init/{identifier}")
    fun initIrankishPayment(
        @Path("identifier") identifier: String,
        @Body body: IranKishInitBody
    ): Single<IranKishInitResponse>

    /**
     * The body wraps an IranKishCardRequest in the generic PaymentRequestBody.
     */
    @POST("mpl/irankish/inquiry/{identifier}")
    fun inquireIrankishPayment(
        @Path("identifier") identifier: String,
        @Body body: PaymentRequestBody<IranKishCardRequest>
    ): Single<PaymentResponse>

    /**
     * Uses the same body type as initIrankishPayment but has no identifier in the path.
     */
    @POST("mpl/irankish/initMoneyTransfer")
    fun initIrankishMoneyTransfer(
        @Body body: IranKishInitBody
    ): Single<IranKishInitResponse>

    /**
     * The four validate methods, A to D, share one path and differ only in the generic type inside
     * PaymentRequestBody; the converter serializes whichever request the caller holds, and this
     * one carries IranKishPinRequest.
     */
    @POST("mpl/irankish/validate/{identifier}")
    fun validateIrankishPaymentA(
        @Path("identifier") identifier: String,
        @Body body: PaymentRequestBody<IranKishPinRequest>
    ): Single<PaymentResponse>

    /**
     * Carries IranKishOtpRequest.
     */
    @POST("mpl/irankish/validate/{identifier}")
    fun validateIrankishPaymentB(
        @Path("identifier") identifier: String,
        @Body body: PaymentRequestBody<IranKishOtpRequest>
    ): Single<PaymentResponse>

    /**
     * Carries IranKishTokenRequest.
     */
    @POST("mpl/irankish/validate/{identifier}")
    fun validateIrankishPaymentC(
        @Path("identifier") identifier: String,
        @Body body: PaymentRequestBody<IranKishTokenRequest>
    ): Single<PaymentResponse>

    /**
     * Carries IranKishCardRequest, the same type that inquireIrankishPayment sends.
     */
    @POST("mpl/irankish/validate/{identifier}")
    fun validateIrankishPaymentD(
        @Path("identifier") identifier: String,
        @Body body: PaymentRequestBody<IranKishCardRequest>
    ): Single<PaymentResponse>

    /**
     * Sends only the identifier and returns MplTokenResponse; validateParsianPayment takes the
     * same identifier plus a token field.
     */
    @FormUrlEncoded
    @POST("mpl/parsian/init")
    fun initParsianPayment(@Field("identifier") identifier: String): Single<MplTokenResponse>

    @FormUrlEncoded
    @POST("mpl/parsian/validate")
    fun validateParsianPayment(
        @Field("identifier") identifier: String,
        @Field("token") token: String
    ): Single<PaymentResponse>

    /**
     * The secret must be passed explicitly here, while the PATCH and PUT calls on the same path
     * default it from the session.
     */
    @POST("transaction/{secret}")
    fun submitTransaction(
        @Path("secret") secret: String,
        @Body data: MoneyTransferInitiateRequest.RequestData
    ): Single<MoneyTransferResponse>

    /**
     * Confirm a transaction with card password and identifier.
     */
    @PATCH("transaction/{secret}")
    fun confirmTransaction(
        @Path("secret") secret: String = AuthSession.getSecret().orEmpty(),
        @Query("identifier") identifier: String,
        @Body data: CardPasswordRequest.RequestData
    ): Single<CartInfo>

    /**
     * The default is evaluated at each call, so it reads the secret current at that moment, and
     * orEmpty turns a null into a string rather than passing null to Retrofit; Kotlin default
     * arguments only apply to Kotlin callers.
     */
    @PUT("transaction/{secret}")
    fun confirmTransactionDetails(
        @Path("secret") secret: String = AuthSession.getSecret().orEmpty(),
        @Query("identifier") identifier: String,
        @Body data: TransactionConfirmRequest.RequestData
    ): Single<TransactionConfirmResponse>

    @GET("user/registeredByPreRegistration")
    fun getRegisteredByPreRegistration(@Query("page") page: Int): Single<RegisteredByPreRegistrationResponse>

    /**
     * The Kotlin parameter is named string, but the form field sent is licenseNumber.
     */
    @FormUrlEncoded
    @POST("services/rahvar/negativeScore")
    fun getRahvarNegativeScore(@Field("licenseNumber") string: String): Single<NegativeScoreResponse>

    /**
     * Sends the vin field in a form POST; getDrivingAccidentReport posts the same field to its own
     * path.
     */
    @FormUrlEncoded
    @POST("services/rahvar/technicalInspection")
    fun getTechnicalInspection(@Field("vin") string: String): Single<TechnicalVisitResponse>

    @FormUrlEncoded
    @POST("services/rahvar/drivingAccident")
    fun getDrivingAccidentReport(@Field("vin") string: String): Single<CarAccidentsResponse>

    /**
     * Paging is requested through a JSON body, not through query parameters.
     */
    @POST("services/channels")
    suspend fun getChannelsPage(@Body page: ChannelsPageRequest): ChannelsResponse

    /**
     * Long and Boolean values become text queries, e.g. fromTime 0, considerFromTime false, count
     * 20, reverse true give ?fromTime=0&considerFromTime=false&count=20&reverse=true.
     */
    @GET("services/channels/{identifier}")
    suspend fun getChannelMessages(
        @Path("identifier") channelId: String,
        @Query("fromTime") fromTime: Long,
        @Query("considerFromTime") considerFromTime: Boolean,
        @Query("count") count: Int,
        @Query("reverse") reverse: Boolean
    ): ChannelMessagesResponse

    /**
     * client=android is fixed in the path, so no parameter is needed.
     */
    @GET("services/inAppMessaging/general?client=android")
    suspend fun fetchInAppMessages(): InAppMessagesResponse

    @GET("services/toggle/carServices")
    fun getCarServicesToggle(): Single<CarServicesStatusResponse>

    /**
     * Same path as getBimeConfigs; the reply is parsed into ThirdPartyConfigResponse instead of
     * CarBodyConfigResponse, and the caller picks the model that matches the type it sends.
     */
    @GET("products/bime/configs/{type}")
    fun getThirdPartyConfig(@Path("type") type: String): Single<ThirdPartyConfigResponse>

    @GET("products/bime/configs/{type}")
    fun getBimeConfigs(@Path("type") type: String): Single<CarBodyConfigResponse>

    /**
     * Get list of available banks.
     */
    @GET("services/availableBanks")
    fun getAvailableBanks(): Single<AvailableBanksResponse>

    /**
     * Get list of all banks with their statuses.
     */
    @GET("services/getAllBanksListWithStatus")
    fun getAllBanks(): Single<BanksListResponse>

    @GET("user/message")
    suspend fun getUserMessages(): UserMessagesResponse

    /**
     * PUT and replaceFavoriteNumbers (PATCH) send the same PhoneNumber body and return
     * FavoriteNumbersResponse.
     */
    @PUT("user/favoriteNumbers")
    fun updateFavoriteNumbers(
        @Body favoriteNumber: PhoneNumber
    ): Single<FavoriteNumbersResponse>

    /**
     * A form-encoded DELETE body; a null phoneNumber is skipped, leaving the body without fields.
     */
    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "user/favoriteNumbers", hasBody = true)
    fun deleteFavoriteNumber(
        @Field("phoneNumber") phoneNumber: String?
    ): Single<FavoriteNumbersResponse>

    @PATCH("user/favoriteNumbers")
    fun replaceFavoriteNumbers(
        @Body favoriteNumber: PhoneNumber
    ): Single<FavoriteNumbersResponse>

    /**
     * Submit identity verification code.
     */
    @PATCH("user/verification")
    fun submitVerificationCode(@Query("code") code: String): Single<CartInfo>

    /**
     * Resend verification SMS.
     */
    @GET("user/verification/resendSms")
    fun resendVerificationSms(): Single<CartInfo>
}
