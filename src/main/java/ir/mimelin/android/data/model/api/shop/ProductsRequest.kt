package ir.mimelin.android.data.model.api.shop

import model.BaseModel

/** Query of a product list: whose products (by [idType] and [id]), which page, of what shop type. */
class ProductsRequest(
    var idType: IdType = IdType.Shop,
    var id: String? = null,
    var page: Int = 0,
    var size: Int = 20,
    var shopType: String? = null
) : BaseModel() {

    /** The query parameters of the request. */
    @get:JvmName("mapDataValue")
    val mapData: Map<String, String>
        get() {
            val map = HashMap<String, String>()
            map[idType.key] = id ?: ""
            map["page"] = page.toString()
            map["size"] = size.toString()
            shopType?.let { map["type"] = it }
            return map
        }

    fun getMapData(): Map<String, String> = mapData

    enum class IdType(val value: String, val key: String) {
        Shop("shop", "shopId"),
        Product("product", "productId"),
        Transaction("transaction", "transactionId"),
        Category("category", "categoryId"),
        SubCategory("subCategory", "subCategoryId");

        fun getName(): String = name

        companion object {
            fun fromValue(value: String): IdType = entries.firstOrNull { it.value == value } ?: Shop
        }
    }
}
