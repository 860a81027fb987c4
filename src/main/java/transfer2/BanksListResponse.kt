/*
 * Model of a bank list: each bank has gateway and code strings, availability and display flags,
 * title and logo, plus an info string and a payment-type enum resolved from a code.
 */
package transfer2

import model.BaseModel

class BanksListResponse(
    var banks: ArrayList<Bank>? = null,
    var info: String? = null
) : BaseModel() {

    class Bank(
        var gatewayCode: String? = null,
        @get:JvmName("codeValue") var code: String? = null,
        var isAvailable: Boolean = false,
        var isLocked: Boolean = false,
        var isSelected: Boolean = false,
        @get:JvmName("isLoadingValue") var isLoading: Boolean = false,
        var title: String? = null,
        var isActive: Boolean = false,
        var isComingSoon: Boolean = false,
        var logo: String? = null
    ) : java.io.Serializable {
        /**
         * Declared beside the property; the property's getter is renamed to isLoadingValue on the
         * JVM, since both would otherwise be isLoading().
         */
        fun isLoading(): Boolean = isLoading

        fun code(): String? = code
    }

    /** How a source bank pays a transfer: the app's own path or one of the gateways. */
    enum class PaymentType {
        INTERNAL, PARSIANMPG, IRANKISHMPG;

        companion object {
            /**
             * Matches enum names ignoring case, so "parsianmpg" gives PARSIANMPG; a null or
             * unknown code gives null.
             */
            @JvmStatic
            fun fromCode(code: String?): PaymentType? = values().firstOrNull { it.name.equals(code, true) }
        }
    }
}
