/*
 * Enum of shop kinds, each carrying a lowercase type string; Category.getShareText uses only its
 * first letter.
 */
package app.charity.model

enum class ShopType(val type: String) {

    SHOP("shop"),
    CHARITY("charity"),
    BRAND("brand")
}
