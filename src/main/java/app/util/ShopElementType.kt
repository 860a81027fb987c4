/*
 * Kinds of shop elements, each paired with its string in type.
 */
package app.util

enum class ShopElementType(val type: String) {
    BANNER("banner"),
    METHOD("method")
}
