/*
 * A serializable, mutable data holder for a radio-style tile, with display texts, a server value,
 * a colour resource, a checked flag and a layout type.
 */
package app.model

import java.io.Serializable

data class RadioThumbModel(
    var displayText: String = "",
    var displayPrice: String = "",
    var serverValue: String = "",
    var title: String = "",
    var subTitle: String = "",
    var bgColorRes: Int = 0,
    var checked: Boolean = false,
    var radioType: Int = 1,
    var id: Int = 0
) : Serializable {
    /**
     * `serverValue` must parse as an Int, otherwise this throws NumberFormatException; integer
     * division truncates, so "125" gives "12".
     */
    fun getPriceInTens() = (serverValue.toInt() / 10).toString()

    /** A tile showing [displayText], laid out as [type] (the radioType). */
    constructor(displayText: String, type: Int) : this(displayText = displayText, radioType = type)

    /**
     * The JVM name is needed because this property's setter and the one for `checked` would both
     * compile to `setChecked`.
     */
    @set:JvmName("setIsChecked")
    var isChecked: Boolean
        get() = checked
        set(value) {
            checked = value
        }

    /**
     * Renamed for the JVM because it would clash with the setter generated for the `bgColorRes`
     * property.
     */
    @JvmName("applyBgColorRes")
    fun setBgColorRes(bgColorRes: Int) {
        this.bgColorRes = bgColorRes
    }

    companion object
}
