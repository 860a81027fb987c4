// Part of the stand-in for the app's server (which can't be had): utility bill inquiry from the
// ids alone, the way utility bill ids encode their data.
package backend

/**
 * A bill id is [file number][company code (3)][service type (1)][check digit]; a payment id is
 * [amount / 1000][year (1)][period (2)][check digit][check digit over bill id + payment id].
 */
object Bills {

    class Bill(val billId: String, val paymentId: String, val typeId: Int, val type: String, val amountRial: Long)

    private val types = mapOf(
        1 to "water", 2 to "electricity", 3 to "gas", 4 to "phone", 5 to "mobile",
        6 to "municipality", 7 to "tax", 8 to "tax", 9 to "fines"
    )

    /** Mod-11 check digit with weights 2..7 from the right. */
    fun checkDigit(digits: String): Int {
        var sum = 0
        digits.reversed().forEachIndexed { i, c -> sum += (c - '0') * (2 + i % 6) }
        val rest = sum % 11
        return if (rest < 2) 0 else 11 - rest
    }

    /** The bill id without leading zeros and its type id; an invalid id is refused. */
    fun checkBillId(rawBillId: String): Pair<String, Int> {
        val billId = rawBillId.trim().trimStart('0')
        if (!Regex("\\d{6,13}").matches(billId) || checkDigit(billId.dropLast(1)) != billId.last() - '0')
            throw BackendServer.ApiError(400, "invalidBillId", "Bill id is not valid")
        val typeId = billId[billId.length - 2] - '0'
        if (types[typeId] == null) throw BackendServer.ApiError(400, "invalidBillId", "Bill id is not valid")
        return billId to typeId
    }

    fun inquire(rawBillId: String, rawPaymentId: String): Bill {
        val (billId, typeId) = checkBillId(rawBillId)
        val paymentId = rawPaymentId.trim().trimStart('0')
        val type = types.getValue(typeId)
        if (!Regex("\\d{6,13}").matches(paymentId) ||
            checkDigit(paymentId.dropLast(2)) != paymentId[paymentId.length - 2] - '0' ||
            checkDigit(billId + paymentId.dropLast(1)) != paymentId.last() - '0'
        ) throw BackendServer.ApiError(400, "invalidPaymentId", "Payment id is not valid")
        val amountRial = (paymentId.dropLast(5).toLongOrNull() ?: 0L) * 1000
        if (amountRial <= 0) throw BackendServer.ApiError(400, "invalidPaymentId", "Payment id is not valid")
        return Bill(billId, paymentId, typeId, type, amountRial)
    }

    /**
     * The bill of a period for a bill id: its amount (10,000 to 999,000 rial) follows from the id
     * and the period, the way a utility's own records would give it.
     */
    fun ofPeriod(billId: String, period: Int): Bill {
        val thousands = billId.fold(period.toLong()) { h, c -> (h * 31 + (c - '0')) % 990 } + 10
        return inquire(billId, paymentIdFor(billId, thousands * 1000, period = period))
    }

    /** A valid payment id for an amount (a multiple of 1000 rial), for a bill id. */
    fun paymentIdFor(billId: String, amountRial: Long, year: Int = 4, period: Int = 1): String {
        val head = "${amountRial / 1000}$year${period.toString().padStart(2, '0')}"
        val first = head + checkDigit(head)
        return first + checkDigit(billId + first)
    }

    /** A valid bill id for a file number, company code and type id. */
    fun billIdFor(file: String, company: String, typeId: Int): String {
        val head = "$file${company.padStart(3, '0')}$typeId"
        return head + checkDigit(head)
    }
}
