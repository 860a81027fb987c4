// Part of the stand-in for the app's server (which can't be had): the shop's stores and products
// (with stock and prices), each user's cart (one pack a store), addresses and paid orders.
package backend

/** One per server: its state lives as long as the server. */
class Shop {

    class Store(val id: String, val title: String, val description: String)

    /** [colors]: name to colour code; [specs]: title to value; [images]: how many photos it has. */
    class Product(val id: String, val storeId: String, val categoryId: String, val title: String, val priceRial: Long, var stock: Int,
                  val colors: Map<String, String> = emptyMap(), val specs: Map<String, String> = emptyMap(), val images: Int = 0)

    class Address(val id: String, var title: String, var address: String, var postalCode: String, var cityId: String?,
                  var provinceId: String? = null)

    /** A province of the address form's list, with its cities (id to name). */
    class Province(val id: String, val name: String, val cities: Map<String, String>)

    /** One store's pack in a user's cart; [txId] is its invoice once the user pays. */
    class Pack(val id: String, val userId: String, val storeId: String) {
        val items = LinkedHashMap<String, Int>()
        /** The colour chosen for each product offered in colours. */
        val colors = HashMap<String, String>()
        var addressId: String? = null
        var deliveryTime: String? = null
        /** Who takes the order: name and phone. */
        var receiver: Pair<String, String>? = null
        var txId: String? = null
        var shortIdentifier = id.takeLast(5)
    }

    companion object {
        /** The tag of the showcase's product row, whose "all" lists every product. */
        const val ALL = "all-products"
    }

    val stores = LinkedHashMap<String, Store>()
    val products = LinkedHashMap<String, Product>()
    val categories = linkedMapOf("digital" to "Digital", "books" to "Books", "clothes" to "Clothes")
    val addresses = HashMap<String, MutableList<Address>>()
    val provinces = listOf(
        Province("province-1", "Tehran", linkedMapOf("city-1" to "Tehran", "city-2" to "Shemiran")),
        Province("province-2", "Isfahan", linkedMapOf("city-3" to "Isfahan", "city-4" to "Kashan"))
    )
    val packs = LinkedHashMap<String, Pack>()
    private var next = 1

    init {
        stores["store-1"] = Store("store-1", "Tehran Market", "Goods of every kind")
        products["p-1"] = Product("p-1", "store-1", "digital", "Headphones", 1_200_000, 10,
            specs = linkedMapOf("Brand" to "Sonic", "Weight" to "250 g", "Battery" to "30 hours", "Warranty" to "18 months"), images = 2)
        products["p-2"] = Product("p-2", "store-1", "books", "Poetry book", 300_000, 5)
        products["p-3"] = Product("p-3", "store-1", "digital", "Phone charger", 450_000, 0)
        products["p-4"] = Product("p-4", "store-1", "clothes", "T-shirt", 800_000, 3, linkedMapOf("Red" to "#D32F2F", "Blue" to "#1976D2"))
    }

    fun newId(prefix: String) = "$prefix-${next++}"

    fun store(id: String?) = stores[id ?: ""] ?: throw BackendServer.ApiError(404, "storeNotFound", "No such store")

    fun product(id: String?) = products[id ?: ""] ?: throw BackendServer.ApiError(404, "productNotFound", "No such product")

    /** The user's packs not yet paid (paid = their invoice succeeded). */
    fun openPacks(userId: String, paid: (Pack) -> Boolean) = packs.values.filter { it.userId == userId && !paid(it) }

    fun storeJson(s: Store): Map<String, Any?> = linkedMapOf(
        "shopId" to s.id, "deepId" to s.id, "title" to s.title, "description" to s.description, "enabled" to true,
        "numberOfProducts" to products.values.count { it.storeId == s.id }, "persianCategory" to "shop"
    )

    fun productJson(p: Product): Map<String, Any?> = linkedMapOf(
        "productId" to p.id, "deepId" to p.id, "title" to p.title, "price" to p.priceRial, "discount" to 0f,
        "categoryId" to p.categoryId, "persianCategory" to categories[p.categoryId], "enabled" to (p.stock > 0),
        "finite" to mapOf("count" to p.stock, "quotaNumber" to p.stock), "store" to storeJson(store(p.storeId)), "productType" to "shop",
        "hasPostalDelivery" to true, "hasCourierDelivery" to true, "images" to (1..p.images).map { "static/product-${p.id}-$it.png" },
        "colors" to p.colors.map { (name, code) -> mapOf("id" to name, "name" to name, "title" to name, "value" to name, "colorCode" to code) },
        "specifications" to p.specs.map { (title, value) -> mapOf("title" to title, "value" to value) }
    )

    fun packTotalRial(pack: Pack): Long = pack.items.entries.sumOf { (id, q) -> product(id).priceRial * q }

    fun packJson(pack: Pack): Map<String, Any?> {
        val address = addresses[pack.userId]?.firstOrNull { it.id == pack.addressId }
        return linkedMapOf(
            "cartId" to pack.id, "shopId" to pack.storeId, "shopTitle" to store(pack.storeId).title,
            "shortIdentifier" to pack.shortIdentifier, "packPriceRial" to packTotalRial(pack).toString(),
            "overallPackPriceRial" to packTotalRial(pack).toString(), "packPriceRialWithDiscount" to packTotalRial(pack),
            "totalDiscount" to 0, "shippingCostRial" to "0", "hasDelivery" to true,
            "isClientExtraInfoFilled" to (address != null), "extraInfo" to address?.address,
            "packItems" to pack.items.values.sum().toString(),
            "items" to pack.items.map { (id, q) ->
                val p = product(id)
                linkedMapOf("itemId" to "${pack.id}-$id", "productId" to id, "productTitle" to p.title, "quantity" to q,
                    "basePriceRial" to p.priceRial, "totalPriceRial" to p.priceRial * q, "discountRial" to 0, "shopId" to p.storeId,
                    "categoryTitle" to categories[p.categoryId])
            }
        )
    }

    fun addressJson(a: Address): Map<String, Any?> = linkedMapOf(
        "addressId" to a.id, "title" to a.title, "address" to a.address, "postalCode" to a.postalCode,
        "city" to a.cityId?.let { id -> provinces.firstNotNullOfOrNull { it.cities[id] }.let { mapOf("id" to id, "name" to it, "nameFa" to it) } },
        "province" to provinces.firstOrNull { it.id == a.provinceId }?.let { mapOf("id" to it.id, "name" to it.name, "nameFa" to it.name) }
    )

    /** The provinces with their cities, as the address form lists them. */
    fun provincesJson(): List<Map<String, Any?>> = provinces.map { p ->
        linkedMapOf("id" to p.id, "name" to p.name, "cities" to p.cities.map { (id, name) -> mapOf("id" to id, "name" to name) })
    }
}
