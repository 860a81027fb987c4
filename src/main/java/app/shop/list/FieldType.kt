/*
 * Maps the string field types of required fields to enum constants that each carry an order
 * number; fromValue looks a constant up by string, findByOrder by number.
 */
package app.shop.list

import java.util.Locale

enum class FieldType(val value: String, val order: Int) {
    Text("text", 0),
    LongText("longText", 2),
    Date("date", 3),
    Time("time", 4),
    Number("number", 5),
    Phone("phone", 6),
    Mobile("mobile", 7),
    Email("email", 8),
    List("list", 8),
    City("city", 9),
    Province("province", 10),
    ChipGroup("chipGroup", 11),
    SwitchButton("switchButton", 12),
    Picture("picture", 13),
    CheckList("checkList", 14),
    RadioGroup("radioGroup", 15),
    EmptyRow("emptyRow", 16),
    Space("space", 17),
    Header("header", -1),
    ConfirmButton("confirmButton", 19),
    CancelButton("cancelButton", 20),
    Divider("divider", 21),
    File("file", 22);

    companion object {
        fun fromValue(value: String): FieldType {
            // Only the first letter is upper-cased, so "longText" becomes "LongText"; a string
            // with no matching constant makes valueOf throw IllegalArgumentException.
            return valueOf(value.capitalize(Locale.ENGLISH))
        }

        fun findByOrder(type: Int): FieldType? {
            // Scans in declaration order and returns the first match, so order 8 yields Email
            // rather than List, and unused numbers such as 1 return null.
            values().forEach {
                if (it.order == type) return it
            }
            return null
        }
    }
}
