/*
 * Holds one row's title resource, value text, display flags and color resources.
 */
package app.cart.summary

class InfoRowData(
    val titleRes: Int,
    val value: String,
    val hasLongInfoValue: Boolean,
    val titleColorRes: Int?,
    val valueTitleRes: Int?,
    val isPriceFormat: Boolean
)
