/*
 * Models one entry of the transaction history and everything its detail views read. The model has
 * top-level fields, a type string that the isX checks compare against, a Status whose flag drives
 * isSuccessful(), and nested Serializable holders for each kind of detail: bill, top-up,
 * insurance, flight, shop product and transfer. Several properties have @JvmName getters, so that
 * plain accessor functions with the same JVM names can be declared beside them. BillType maps the
 * server's numeric bill type to a string and an icon resource.
 */
package ir.mimelin.android.data.model.api.transaction

import ir.mimelin.android.R

import flightmodel.Flight
import com.google.gson.annotations.SerializedName
import model.BaseModel

/**
 * Every constructor parameter has a default, so the class can be built with no arguments. details
 * (Details) and detail (Detail) are separate properties with different nested shapes.
 */
class Transaction(
    var persianDescription: String? = null,
    var title: String? = null,
    var amount: Long = 0,
    var date: String? = null,
    @get:JvmName("descriptionValue") var description: String? = null,
    var iconRes: Int? = null,
    var dateColorRes: Int? = null,
    var statusIconRes: Int? = null,
    var details: Details? = null,
    var isPinned: Boolean = false,
    @get:JvmName("idValue") var id: String? = null,
    var status: Status? = null,
    var type: String? = null,
    var isFailed: Boolean = false,
    var isDownloadable: Boolean = false,
    /** The list row it is: 1 a transaction, 2 the transactions list's loading row. */
    var viewType: Int = 1,
    var root: String? = null,
    var priceRial: String? = null,
    var resultAmount: Long = 0,
    var transactionId: String? = null,
    var detail: Detail? = null,
    var trackingNumber: String? = null,
    var receipt: Receipt? = null,
    var receiptText: String? = null,
    var phone: String? = null,
    var transId: String? = null,
    var reference: Reference? = null,
    var price: Long = 0,
    var merchantId: String? = null,
    var dateTime: String? = null,
    @get:JvmName("trackingCodeValue") var trackingCode: String? = null,
    var name: String? = null,
    var subtitle: String? = null,
    var number: String? = null,
    var referenceNumber: String? = null,
    @get:JvmName("isLoadingValue") var isLoading: Boolean = false,
    var style: Style? = null,
    var orderId: String? = null,
    var identifier: String? = null,
    var merchant: Merchant? = null
) : BaseModel() {
    // These return the same values as the properties. Each property's getter is renamed with
    // @JvmName, which keeps these JVM names free.
    fun description(): String? = description

    fun trackingCode(): String? = trackingCode

    fun isLoading(): Boolean = isLoading


    /** What kind of transaction this is, by [type]. */
    fun isMobileTopUp(): Boolean = type == "mobileTopUp"
    // Each kind check is an exact, case-sensitive comparison of type. A null or unmatched type
    // makes every check false.
    fun isInquiry(): Boolean = type == "inquiry"
    /** A donation, paid by an invoice request (the result sheet names this kind "charity"). */
    fun isInvoice(): Boolean = type == "charity"
    fun isBillPayment(): Boolean = type == "billPayment"
    fun isTopUp(): Boolean = type == "topUp"
    fun isTransfer(): Boolean = type == "transfer"
    fun isBill(): Boolean = type == "bill"
    fun isCardToCard(): Boolean = type == "cardToCard"
    /** A wallet top-up of an amount (the result sheet names this kind "addCredit"). */
    fun isAmountPayment(): Boolean = type == "addCredit"
    fun isServicePurchase(): Boolean = type == "servicePurchase"
    fun isInsurance(): Boolean = type == "insurance"
    // The compared strings all differ, so at most one kind check is true for a record.
    fun isShopPurchase(): Boolean = type == "shopPurchase"

    fun detail(): Detail? = detail

    fun status(): Status? = status


    // getId() and id() both return id. The property's getter is named idValue on the JVM, so
    // neither function clashes with it.
    fun getId(): String? = id

    fun id(): String? = id

    // Returns true only when status is present and its isSuccess flag is set. A missing status
    // counts as not successful.
    fun isSuccessful(): Boolean = status?.isSuccess == true


    // Holds one optional member per kind of detail. transfer is an Inquiry, which holds the
    // request the transfer was made from.
    class Details(
        var bill: Bill? = null,
        var flight: Flight? = null,
        var insurance: Insurance? = null,
        var paymentInfo: PaymentInfo? = null,
        var serviceInfo: ServiceInfo? = null,
        var topUp: TopUp? = null,
        var transfer: Inquiry? = null,
        var invoice: Invoice? = null,
        var product: Product? = null
    ) : java.io.Serializable

    // isSuccess is a nullable Boolean, so null stays distinct from false.
    class Bill(
        var isSuccess: Boolean? = null,
        var paymentRequest: app.bill.request.BillPaymentRequest? = null
    ) : java.io.Serializable

    class Insurance(
        var title: String? = null,
        var agentName: String? = null,
        var insuranceType: String? = null,
        var order: Order? = null,
        var policy: Policy? = null
    ) : java.io.Serializable

    class Order(
        var date: String? = null
    ) : java.io.Serializable

    // Coverage ceiling, duration in months and vehicle year are Double. A year therefore arrives
    // like 2020.0 and has to be converted to show it as a whole number.
    class Policy(
        var company: Company? = null,
        var coverageCeiling: Double? = null,
        var durationMonths: Double? = null,
        var insurer: Insurer? = null,
        var vehicle: Vehicle? = null,
        var vehicleUsage: String? = null,
        var vehicleYear: Double? = null
    ) : java.io.Serializable

    class Company(
        var name: String? = null
    ) : java.io.Serializable

    class Insurer(
        var fullName: String? = null
    ) : java.io.Serializable

    class Vehicle(
        var specification: String? = null
    ) : java.io.Serializable

    class PaymentInfo(
        var title: String? = null
    ) : java.io.Serializable

    class ServiceInfo(
        var providerName: String? = null,
        var serviceProviderName: String? = null
    ) : java.io.Serializable

    // Keeps the original MobileTopUpTransactionRequest with the charge details. amount is nullable
    // here, whereas the request's amountRial defaults to 0.
    class TopUp(
        var request: MobileTopUpTransactionRequest? = null,
        var isCharge: Boolean = false,
        var amount: Long? = null,
        var chargeType: String? = null,
        var phoneNumber: String? = null
    ) : java.io.Serializable

    class Invoice(
        var request: payment.InvoiceRequest? = null
    ) : java.io.Serializable

    /** The inquiry (package or transfer) request a transaction was made from. */
    class Inquiry(
        var request: app.request.InquiryRequest? = null
    ) : java.io.Serializable

    // This nested Product means the item bought in a transaction. Inside Transaction the name
    // Product resolves to this class, so TicketInfo has to name the shop package's Product in
    // full.
    class Product(
        var id: String? = null,
        var price: Long? = null,
        var charge: Charge? = null,
        var attributes: List<Attribute>? = null,
        var colors: List<Color>? = null
    ) : java.io.Serializable

    class Charge(
        var code: String? = null,
        var expireAt: String? = null
    ) : java.io.Serializable

    class Attribute(
        var title: String? = null,
        var result: List<String>? = null
    ) : java.io.Serializable

    class Color(
        var title: String? = null
    ) : java.io.Serializable

    // Holds the itinerary form of a flight, read through Detail.flightDetails. It is a separate
    // type from the Flight that Details and Detail also hold.
    class FlightDetails(
        var itineraries: Itineraries? = null,
        var passengers: List<Passenger>? = null
    ) : java.io.Serializable

    // The return leg's key is "return", which is a Kotlin keyword. The property is therefore named
    // returnItinerary, and @SerializedName maps the key for Gson.
    class Itineraries(
        var outbound: Itinerary? = null,
        @SerializedName("return") var returnItinerary: Itinerary? = null
    ) : java.io.Serializable

    class Itinerary(
        var segments: List<Segment>? = null
    ) : java.io.Serializable

    class Segment(
        var carrier: String? = null,
        var flightNumber: String? = null,
        var airport: Airport? = null,
        var flightInfo: FlightLabel? = null
    ) : java.io.Serializable

    class Airport(
        var code: String? = null
    ) : java.io.Serializable

    class FlightLabel(
        var label: String? = null,
        var logoUrl: String? = null
    ) : java.io.Serializable

    class Passenger(
        var fullName: String? = null
    ) : java.io.Serializable

    class DestinationCard(
        var bankName: String? = null,
        var cardNumber: String? = null,
        var destinationCardNumber: String? = null,
        var holderName: String? = null
    ) : java.io.Serializable

    class Payer(
        var name: String? = null
    ) : java.io.Serializable

    class Source(
        var type: String? = null,
        var barcode: String? = null,
        var number: String? = null,
        var phone: String? = null,
        var subject: String? = null
    ) : java.io.Serializable

    // isActive, isPending and isSuccess are independent flags, all false by default, so a default
    // Status counts as not successful.
    class Status(
        var isActive: Boolean = false,
        var isPending: Boolean = false,
        @get:JvmName("isSuccessValue") var isSuccess: Boolean = false,
        var label: String? = null,
        var rrn: String? = null,
        var title: String? = null,
        var trackId: String? = null
    ) : java.io.Serializable {
        /**
         * The property's getter is renamed isSuccessValue, so this function can use the isSuccess
         * JVM name that a Boolean property's getter would otherwise take.
         */
        fun isSuccess(): Boolean = isSuccess
    }

    // Every member is optional, so each reader of a Detail has to handle null for the part it
    // needs.
    class Detail(
        var bank: DetailBank? = null,
        var bill: DetailBill? = null,
        var cardNumbers: CardNumbers? = null,
        var flightDetails: FlightDetails? = null,
        var info: TicketInfo? = null,
        var inquiry: Inquiry? = null,
        var invoice: Invoice? = null,
        var payer: Payer? = null,
        var product: Product? = null,
        var service: DetailService? = null,
        var source: Source? = null,
        var topUp: TopUp? = null,
        var transfer: DetailTransfer? = null,
        var destinationCard: DestinationCard? = null,
        var flight: Flight? = null,
        @get:JvmName("journeyValue") var journey: Journey? = null,
        var title: String? = null,
        var imageUrl: String? = null,
        var initializeBody: InitializeBody? = null
    ) : java.io.Serializable {
        /**
         * journey's getter is renamed journeyValue, which leaves journey() free. initializeBody()
         * does not clash with getInitializeBody, so that property keeps its usual getter.
         */
        fun journey(): Journey? = journey

        fun initializeBody(): InitializeBody? = initializeBody
    }

    /** A flight ticket's summary, as its card (TicketView) shows it. */
    /** A flight's ticket, or a shop order's [product] and its [count]. */
    class TicketInfo(
        var body: TicketBody? = null,
        var product: ir.mimelin.android.data.model.api.shop.Product? = null,
        var count: Int? = null
    ) : java.io.Serializable

    /** How a purchase's state button looks: its colour ("#RRGGBB") and its words. */
    class Style(var primaryColor: String? = null, var text: String? = null) : java.io.Serializable

    // TicketBody leads to TicketSummary and then to TicketSummaryItem. Each item names its origin,
    // destination and carrier as a NamedItem with an optional logo.
    class TicketBody(var summary: TicketSummary? = null) : java.io.Serializable

    class TicketSummary(
        var items: List<TicketSummaryItem>? = null,
        var passengerCounts: PassengerCounts? = null,
        var orderNumber: String? = null
    ) : java.io.Serializable

    class TicketSummaryItem(
        var origin: NamedItem? = null,
        var destination: NamedItem? = null,
        var carrier: NamedItem? = null,
        var date: String? = null
    ) : java.io.Serializable

    class NamedItem(var name: String? = null, var logoUrl: String? = null) : java.io.Serializable

    // Each age group's count is nullable, so a missing group is null rather than 0.
    class PassengerCounts(var adult: Int? = null, var child: Int? = null, var newBorn: Int? = null) : java.io.Serializable

    /** A booked flight: its segment (flight code, fare, issued tickets) and passengers. */
    class Journey(var flightInfo: JourneyFlightInfo? = null, var passengers: List<JourneyPassenger>? = null) : java.io.Serializable {
        fun flightInfo(): JourneyFlightInfo? = flightInfo
        fun passengers(): List<JourneyPassenger>? = passengers
    }

    class JourneyFlightInfo(var segment: JourneySegment? = null) : java.io.Serializable {
        fun segment(): JourneySegment? = segment
    }

    // One segment holds the flight code, the fare and the issued ticket numbers, all nullable.
    class JourneySegment(var code: String? = null, var fare: Fare? = null, var tickets: List<TicketNumber>? = null) : java.io.Serializable {
        fun code(): String? = code
        fun fare(): Fare? = fare
        fun tickets(): List<TicketNumber>? = tickets
    }

    /** The fare as the ticket's sheet shows it. */
    class Fare(var amount: String? = null) : java.io.Serializable

    class TicketNumber(var number: String? = null) : java.io.Serializable {
        fun number(): String? = number
    }

    class JourneyPassenger(var type: String? = null, var name: String? = null) : java.io.Serializable

    /** What an insurance order asks for: its fields (the documents to upload). */
    class InitializeBody(var fields: Fields? = null) : java.io.Serializable {
        fun fields(): Fields? = fields
    }

    class Fields(var imageFields: ArrayList<ir.mimelin.android.data.model.api.insurance.bime_bazaar.body.initialize.ImageField>? = null) : java.io.Serializable {
        fun imageFields(): ArrayList<ir.mimelin.android.data.model.api.insurance.bime_bazaar.body.initialize.ImageField>? = imageFields
    }

    class Receipt(
        var showDetails: Boolean = false
    ) : java.io.Serializable

    class Reference(
        var refId: String? = null
    ) : java.io.Serializable

    /** The service a transaction paid for, as its row shows it. */
    class DetailService(
        var title: String? = null,
        var iconRes: Int? = null,
        var operatorCode: String? = null
    ) : java.io.Serializable

    class DetailBank(
        var title: String? = null,
        var iconRes: Int? = null,
        var code: String? = null
    ) : java.io.Serializable

    // typeId can be passed to BillType.fromId to get the bill's name string and icon.
    class DetailBill(
        var typeId: Int? = null,
        var description: String? = null
    ) : java.io.Serializable

    // Unlike most holders here, this one has non-null defaults: an empty title, and iconRes 0 when
    // no icon is given.
    class DetailTransfer(
        var title: String = "",
        var iconRes: Int = 0
    ) : java.io.Serializable

    /** The merchant (e.g. the charity) a transaction was paid to. */
    class Merchant(
        var title: String? = null,
        var imageUrl: String? = null
    ) : java.io.Serializable

    /** Masked source (subtitleNumber) and destination (titleNumber) card numbers of a transfer. */
    class CardNumbers(
        var titleNumber: String = "",
        var subtitleNumber: String = "",
        var iconRes: Int? = null
    ) : java.io.Serializable

    /** Bill kinds by the server's numeric type id, with their shown name and icon. */
    enum class BillType(val id: Int, val title: Int, val drawableRes: Int) : java.io.Serializable {
        /**
         * Entries are matched by id, not by position. OTHER has id 0, so an id of 0 also resolves
         * to OTHER.
         */
        WATER(1, R.string.bill_type_water, R.drawable.ic_bill_water),
        ELECTRICITY(2, R.string.bill_type_electricity, R.drawable.ic_bill_electricity),
        GAS(3, R.string.bill_type_gas, R.drawable.ic_bill_gas),
        MOBILE(4, R.string.bill_type_mobile, R.drawable.ic_bill_mobile),
        LANDLINE(5, R.string.bill_type_landline, R.drawable.ic_bill_landline),
        MUNICIPALITY(6, R.string.bill_type_municipality, R.drawable.ic_bill_municipality),
        VEHICLE(7, R.string.bill_type_vehicle, R.drawable.ic_bill_vehicle),
        DRIVINGLICENCE(8, R.string.bill_type_driving_licence, R.drawable.ic_bill_driving_licence),
        TICKET(9, R.string.bill_type_ticket, R.drawable.ic_bill_ticket),
        OTHER(0, R.string.bill, R.drawable.ic_bill_type);

        /**
         * fromId scans the entries in declaration order and takes the first match. For example,
         * fromId(3) gives GAS with the gas string and icon, and fromId(12) gives OTHER.
         */
        companion object {
            /** An unknown or missing id gives OTHER. */
            fun fromId(id: Int?): BillType = entries.firstOrNull { it.id == id } ?: OTHER
        }
    }
}
