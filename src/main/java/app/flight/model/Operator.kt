package app.flight.model

import ir.mimelin.android.R

/**
 * Telephone operators; [value] is the name the server uses, [code] its numeric code, [logoRes] its
 * logo.
 */
enum class Operator(val value: String, val code: String, val logoRes: Int) {
    MCI("mci", "1", R.drawable.ic_operator_mci),
    IRANCELL("irancell", "2", R.drawable.ic_operator_irancell),
    RIGHTEL("rightel", "3", R.drawable.ic_operator_rightel),
    SHATEL("shatel", "4", R.drawable.ic_operator_shatel),
    MOKHABERAT("mokhaberat", "5", R.drawable.ic_operator_mokhaberat);

    /**
     * What to dial to charge [number]. No operator charge code is known here, so it is the number
     * itself.
     */
    fun getChargeDialStr(number: String): String = number

    /** Kinds of top-up; [chargeNameFa] is the string resource of the shown name. */
    enum class ChargeType(val value: String, val chargeNameFa: Int) {
        NORMAL("normal", R.string.charge_type_normal),
        SPECIAL("special", R.string.charge_type_special),
        DIRECT("direct", R.string.charge_type_direct);

        companion object {
            fun fromValue(value: String?): ChargeType? = entries.firstOrNull { it.value == value }
        }
    }

    companion object {
        /** The operator of a name (its value or enum name, any case), null when unknown. */
        fun convertToOperator(name: String): Operator? =
            entries.firstOrNull { it.value.equals(name, true) || it.name.equals(name, true) }

        fun getValue(name: String): Operator? = convertToOperator(name)

        /** The operator value of a numeric operator code, or of an operator name. */
        fun fromCode(code: String?): String? =
            code?.let { c -> entries.firstOrNull { it.code == c } ?: convertToOperator(c) }?.value

        /** The logo of an operator value; 0 when unknown. */
        fun toIconRes(value: String): Int = convertToOperator(value)?.logoRes ?: 0

        fun logo(operator: Operator): Int = operator.logoRes

        /**
         * The operator of a phone number by its prefix: mobile prefixes of each network, and any
         * other number starting with 0 as a landline. Null when it matches none.
         */
        fun fromNumber(number: CharSequence?): Operator? {
            val n = number?.toString()?.trim()?.replace(" ", "")?.let {
                when {
                    it.startsWith("+98") -> "0" + it.substring(3)
                    it.startsWith("98") && it.length == 12 -> "0" + it.substring(2)
                    it.startsWith("9") && it.length == 10 -> "0$it"
                    else -> it
                }
            } ?: return null
            return when {
                n.startsWith("091") || n.startsWith("099") -> MCI
                n.startsWith("093") || n.startsWith("090") || n.startsWith("094") -> IRANCELL
                n.startsWith("092") -> RIGHTEL
                n.startsWith("0") && !n.startsWith("09") -> MOKHABERAT
                else -> null
            }
        }
    }
}
