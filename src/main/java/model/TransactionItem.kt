/*
 * Parsed wallet transaction row whose values sit in small nested holders. The description text is
 * reached through description.title.text, the sum through amount.value, and the extra lines
 * through detail.
 */
package model

/** One wallet transaction row: what it was, when, how much, and whether it added credit. */
class TransactionItem(
    var itemType: Int = 1,
    var title: String? = null,
    var description: Description? = null,
    var date: String? = null,
    var amount: Amount? = null,
    var status: String? = null,
    var isCredit: Boolean = false,
    var detail: Detail? = null
) : BaseModel() {

    class Description(
        var title: Title? = null
    ) : java.io.Serializable

    class Title(
        var text: String? = null
    ) : java.io.Serializable

    class Amount(
        var value: Long = 0
    ) : java.io.Serializable

    class Detail(
        var title: String? = null,
        var subtitle: String? = null,
        @get:JvmName("descriptionValue") var description: String? = null,
        var amount: Long? = null
    ) : java.io.Serializable {
        /**
         * Returns the same field as the description property; the getter's JvmName keeps the two
         * apart on the JVM.
         */
        fun description(): String? = description
    }
}
