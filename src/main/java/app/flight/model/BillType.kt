package app.flight.model

import ir.mimelin.android.Base
import ir.mimelin.android.R

/**
 * Kinds of bills: [value] is the type name the server uses, [id] the numeric type id (water 1,
 * electricity 2, gas 3, ticket 9 ...).
 */
enum class BillType(val value: String, val id: Int, val titleRes: Int, val iconRes: Int) {
    WATER("water", 1, R.string.bill_type_water, R.drawable.ic_bill_water),
    ELECTRICITY("electricity", 2, R.string.bill_type_electricity, R.drawable.ic_bill_electricity),
    GAS("gas", 3, R.string.bill_type_gas, R.drawable.ic_bill_gas),
    MOBILE("mobile", 4, R.string.bill_type_mobile, R.drawable.ic_bill_mobile),
    LANDLINE("landline", 5, R.string.bill_type_landline, R.drawable.ic_bill_landline),
    MUNICIPALITY("municipality", 6, R.string.bill_type_municipality, R.drawable.ic_bill_municipality),
    VEHICLE("vehicle", 7, R.string.bill_type_vehicle, R.drawable.ic_bill_vehicle),
    DRIVINGLICENCE("drivingLicense", 8, R.string.bill_type_driving_licence, R.drawable.ic_bill_driving_licence),
    TICKET("ticket", 9, R.string.bill_type_ticket, R.drawable.ic_bill_ticket);

    companion object {
        fun fromId(id: Int): BillType? = entries.firstOrNull { it.id == id }

        fun fromValue(value: String?): BillType? = entries.firstOrNull { it.value == value }

        /** The type name of a numeric type id, null for an unknown id. */
        fun getValueById(id: Int): String? = fromId(id)?.value

        /** The shown name of a type name; "" for an unknown one. */
        fun getTitle(value: String?): String =
            fromValue(value)?.let { Base.get().getString(it.titleRes) } ?: ""

        fun getIcon(value: String): Int = fromValue(value)?.iconRes ?: 0

        /** The shown name of a type id given as text; "" for an unknown one. */
        fun fromTypeId(typeId: String): String =
            typeId.toIntOrNull()?.let { fromId(it) }?.let { Base.get().getString(it.titleRes) } ?: ""
    }
}
