package shopmodel

/** Kind of product a product screen was opened for; [type] is its name in requests. */
enum class ProductType(val type: String) {
    SHOP("shop"),
    CHARITY("charity"),
    BRAND("brand")
}
