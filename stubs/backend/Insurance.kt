// Part of the stand-in for the app's server (which can't be had): the car insurance (Bime Bazaar)
// catalogue: the car brands it insures and the choices each insurance type offers.
package backend

/** One per server. */
class Insurance {

    /** A car brand: [type] tells cars from other vehicles; [basePriceRial] prices its offers. */
    class Brand(val id: Int, val name: String, val type: String, val basePriceRial: Long, val models: List<Model> = listOf())

    /** A model of a brand; [priceFactor] (per cent) scales its brand's price. */
    class Model(val id: Int, val name: String, val priceFactor: Int)

    val brands = arrayListOf(
        Brand(1, "Peugeot", "car", 40_000_000, listOf(Model(11, "206", 100), Model(12, "405", 110), Model(13, "Pars", 120))),
        Brand(2, "Saipa", "car", 30_000_000, listOf(Model(21, "Pride", 100), Model(22, "Tiba", 115))),
        Brand(3, "Iran Khodro", "car", 35_000_000, listOf(Model(31, "Samand", 100), Model(32, "Dena", 125))),
        Brand(4, "Honda", "motorcycle", 10_000_000, listOf(Model(41, "CG 125", 100)))
    )

    fun brandJson(b: Brand): Map<String, Any?> = linkedMapOf("id" to b.id, "name" to b.name, "type" to b.type, "iconUrl" to "",
        "models" to b.models.map { linkedMapOf("id" to it.id, "name" to it.name, "brandId" to b.id) })

    /** The insurers that quote, with the discount (per cent) each gives, the policy terms (months) each sells and its rank (1 best). */
    class Company(val cid: String, val name: String, val urlName: String, val discountPercent: Int, val terms: List<Int>, val rank: Int)

    val companies = listOf(Company("1", "Asia", "asia", 5, listOf(6, 12), 2), Company("2", "Dana", "dana", 10, listOf(3, 6, 12), 3),
        Company("3", "Iran", "iran", 0, listOf(12), 1))

    /** The form of the last third-party offers asked for. */
    @Volatile var lastOfferForm: Map<String, String> = emptyMap()

    /** [c]'s discount on [price], rounded up: the offer lists show discount * 100 / price, rounded down, as its per cent. */
    private fun discountOf(price: Long, c: Company): Long = (price * c.discountPercent + 99) / 100

    /**
     * Third-party offers, in toman: the brand's price scaled by the model, less 3% a year of the car's
     * age (at most 40%), 25% more when the last policy expired, more for a higher property damage
     * cover (the config's liabilityPropertyDamage, in order), 20% more for a taxi; less the last policy's
     * no-damage discounts (its own, then the driver's; lost with an ownership change), 10% more for each
     * damage to property or the driver and 20% for each bodily injury that it paid; 30% of the year's price
     * for 3 months, 55% for 6; then each insurer that sells the term, with its discount.
     */
    fun thirdPartyOffers(form: Map<String, String>): List<Map<String, Any?>> {
        lastOfferForm = form
        val modelId = form["carModel"]?.toIntOrNull() ?: throw BackendServer.ApiError(422, "carModelRequired", "Choose the car model")
        val brand = brands.firstOrNull { b -> b.models.any { it.id == modelId } } ?: throw BackendServer.ApiError(404, "carModelNotFound", "No such car model")
        val model = brand.models.first { it.id == modelId }
        val thisYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 621
        val age = (thisYear - (form["productionYear"]?.toIntOrNull() ?: thisYear)).coerceIn(0, 40)
        val covers = listOf("90000000", "180000000", "360000000")
        val coverFactor = listOf(100, 110, 125)[covers.indexOf(form["liability"] ?: covers[0]).coerceAtLeast(0)]
        val statusFactor = if (form["policyStatus"] == "expired") 125 else 100
        val usageFactor = if (form["usage"] == "taxi") 120 else 100
        fun noDamagePercent(key: String) = if (form["ownerChange"] == "ownership_change") 0 else Math.round((form[key]?.toDoubleOrNull() ?: 0.0) * 100).toInt()
        fun count(key: String) = form[key]?.toIntOrNull() ?: 0
        val damageFactor = 100 + 10 * count("propertyDamageCount") + 20 * count("lifeDamageCount") + 10 * count("driverDamageCount")
        val term = form["policyTerm"]?.toIntOrNull() ?: 12
        val termFactor = mapOf(3 to 30, 6 to 55, 12 to 100)[term] ?: throw BackendServer.ApiError(422, "policyTermNotSold", "No policy is sold for that term")
        val price = brand.basePriceRial / 10 * model.priceFactor / 100 * (100 - minOf(3 * age, 40)) / 100 * coverFactor / 100 * statusFactor / 100 *
            usageFactor / 100 * (100 - noDamagePercent("noDamageFactor")) / 100 * (100 - noDamagePercent("driverNoDamageFactor")) / 100 * damageFactor / 100 * termFactor / 100
        return companies.filter { term in it.terms }.map { c ->
            val discount = discountOf(price, c)
            linkedMapOf("cid" to c.cid, "companyName" to c.name, "companyUrlName" to c.urlName, "indicator" to c.rank, "baseTariff" to price,
                "discountValue" to discount, "totalDiscountValue" to discount, "tariff" to price - discount)
        }
    }

    /**
     * Car body offers, in toman: 1.5% of what is insured (the car's value and its accessories'), 3% more a
     * year of the car's age (at most 45%), 20% more for a foreign car, 30% more for a taxi, 10% less a year
     * without a car body claim (at most 50%); then each insurer's discount.
     */
    fun carBodyOffers(form: Map<String, String>): List<Map<String, Any?>> {
        val modelId = form["carModel"]?.toIntOrNull()
        if (brands.none { b -> b.models.any { it.id == modelId } }) throw BackendServer.ApiError(422, "carModelRequired", "Choose the car model")
        val carValue = form["carValue"]?.toLongOrNull()?.takeIf { it > 0 } ?: throw BackendServer.ApiError(422, "carValueRequired", "Enter the car's value")
        val thisYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 621
        val age = (thisYear - (form["productionYear"]?.toIntOrNull() ?: thisYear)).coerceIn(0, 40)
        var price = (carValue + (form["accessoriesValue"]?.toLongOrNull() ?: 0)) * 15 / 1000 * (100 + minOf(3 * age, 45)) / 100
        if (form["foreign"] == "true") price = price * 120 / 100
        if (form["usage"] == "taxi") price = price * 130 / 100
        price = price * (100 - minOf(10 * (form["noDamageYears"]?.toIntOrNull() ?: 0), 50)) / 100
        return companies.map { c ->
            val discount = discountOf(price, c)
            linkedMapOf("companyName" to c.name, "price" to price - discount, "discount" to discount)
        }
    }

    /** The choices of one insurance type, by the names each config response reads. */
    fun config(type: String): Map<String, Any?> = when (type) {
        "thirdParty" -> linkedMapOf(
            "liabilityPropertyDamage" to listOf("90000000", "180000000", "360000000"),
            "policyTerm" to listOf(3, 6, 12),
            "policyStatus" to listOf(mapOf("value" to "new", "name" to "New car"), mapOf("value" to "with_policy", "name" to "Has a policy"),
                mapOf("value" to "ownership_change", "name" to "Owner changed"), mapOf("value" to "expired", "name" to "Policy expired")),
            "driverNoDamageFactor" to listOf("0", "0.05", "0.1", "0.2"),
            "noDamageFactor" to listOf("0", "0.05", "0.1", "0.2", "0.3"),
            "carUsages" to listOf(mapOf("value" to "personal", "name" to "Personal"), mapOf("value" to "taxi", "name" to "Taxi")),
            "activeCarUsage" to listOf("personal", "taxi"),
            "allCompanies" to companies.map { mapOf("name" to it.name, "urlName" to it.urlName) }
        )
        "carBody" -> linkedMapOf(
            "carUsage" to listOf(mapOf("value" to "personal", "name" to "Personal"), mapOf("value" to "taxi", "name" to "Taxi")),
            "activeCarUsage" to listOf("personal", "taxi"),
            "companies" to listOf(mapOf("name" to "Asia", "urlName" to "asia"), mapOf("name" to "Dana", "urlName" to "dana")),
            "carbodyYearsWithoutIncident" to listOf(0, 1, 2, 3, 4),
            "thirdpartyYearsWithoutIncident" to listOf(0, 1, 2, 3, 4),
            "isThirdpartyCompanyRequiredForCarbody" to false
        )
        else -> throw BackendServer.ApiError(404, "configNotFound", "No such insurance type")
    }
}

/** Orders of car insurance: the offer picked for a car, then the insured's details, documents and delivery. */
class InsuranceOrders(private val insurance: Insurance) {

    class City(val id: String, val name: String, val daysToDeliver: Int)

    class Order(val identifier: String, val userId: String, val company: Insurance.Company, val carName: String,
                val priceToman: Long, val documentsRequired: List<Pair<String, String>>) {
        val insured = LinkedHashMap<String, String>()
        val documents = LinkedHashMap<String, String>()   // field -> uploaded file's url
        var address: String? = null
        var city: City? = null
        var deliveryTime: String? = null
    }

    val cities = listOf(City("1", "Tehran", 1), City("2", "Isfahan", 2), City("3", "Mashhad", 3))
    val orders = LinkedHashMap<String, Order>()       // transaction identifier -> order
    val uploads = LinkedHashMap<String, Int>()        // uploaded file's url -> its size in bytes

    /** The offer of the insurer named by the form's "company" (url name), priced as the offer list priced it. */
    fun quote(form: Map<String, String>): Pair<Insurance.Company, Long> {
        val company = insurance.companies.firstOrNull { it.urlName == form["company"] }
            ?: throw BackendServer.ApiError(422, "companyRequired", "Choose an insurer's offer")
        val offer = insurance.thirdPartyOffers(form).firstOrNull { it["companyUrlName"] == company.urlName }
            ?: throw BackendServer.ApiError(422, "policyTermNotSold", "${company.name} sells no policy of that term")
        return company to (offer["tariff"] as Long)
    }

    fun carName(form: Map<String, String>): String {
        val modelId = form["carModel"]?.toIntOrNull()
        val brand = insurance.brands.first { b -> b.models.any { it.id == modelId } }
        return "${brand.name} ${brand.models.first { it.id == modelId }.name} ${form["productionYear"] ?: ""}".trim()
    }

    /** The car card always; the last policy unless the car is new. */
    fun documentsFor(form: Map<String, String>): List<Pair<String, String>> =
        listOf("carCard" to "Car card") + if (form["policyStatus"] == "new") emptyList() else listOf("lastPolicy" to "Last policy")

    fun detailJson(order: Order): Map<String, Any?> = mapOf("initializeBody" to mapOf("fields" to mapOf("imageFields" to
        order.documentsRequired.map { (field, label) -> linkedMapOf("field" to field, "label" to label, "required" to true, "url" to order.documents[field]) })))

    fun orderOf(identifier: String?, userId: String): Order =
        orders[identifier]?.takeIf { it.userId == userId } ?: throw BackendServer.ApiError(404, "orderNotFound", "No such insurance order")

    /** Delivery slots of a city: the two daily slots of the three days after its first delivery day. */
    fun deliveryTimes(cityId: String?): List<Map<String, Any?>> {
        val city = cities.firstOrNull { it.id == cityId } ?: throw BackendServer.ApiError(422, "cityRequired", "Choose a delivery city")
        val day = java.time.LocalDate.now()
        return (city.daysToDeliver until city.daysToDeliver + 3).flatMap { d ->
            listOf("09-12", "15-18").map { slot -> val id = "${day.plusDays(d.toLong())} $slot"; linkedMapOf("id" to id, "title" to id) }
        }
    }

    /** Takes the insured's details, documents and delivery; refuses what is missing or not valid. */
    fun complete(order: Order, form: Map<String, String>) {
        for (key in listOf("firstName", "lastName")) if (form[key].isNullOrBlank()) throw BackendServer.ApiError(422, "${key}Required", "The insured's name is required")
        if (!Regex("\\d{10}").matches(form["nationalCode"] ?: "")) throw BackendServer.ApiError(422, "invalidNationalCode", "The national code must have 10 digits")
        if (!Regex("09\\d{9}").matches(form["phone"] ?: "")) throw BackendServer.ApiError(422, "invalidPhone", "The mobile number is not valid")
        if (!Regex("\\d{4}-\\d{2}-\\d{2}").matches(form["birthDate"] ?: "")) throw BackendServer.ApiError(422, "invalidBirthDate", "The birth date is not valid")
        val documents = order.documentsRequired.associate { (field, label) ->
            val url = form["documents[$field]"]
            if (url == null || url !in uploads) throw BackendServer.ApiError(422, "documentRequired", "Upload the $label")
            field to url
        }
        if (form["address"].isNullOrBlank()) throw BackendServer.ApiError(422, "addressRequired", "The delivery address is required")
        val city = cities.firstOrNull { it.id == form["city"] } ?: throw BackendServer.ApiError(422, "cityRequired", "Choose a delivery city")
        val time = form["deliveryTime"]
        if (deliveryTimes(city.id).none { it["id"] == time }) throw BackendServer.ApiError(422, "deliveryTimeRequired", "Choose a delivery time")
        for (key in listOf("firstName", "lastName", "nationalCode", "phone", "birthDate")) order.insured[key] = form[key]!!
        order.documents.putAll(documents)
        order.address = form["address"]
        order.city = city
        order.deliveryTime = time
    }

    fun invoiceJson(order: Order): Map<String, Any?> = linkedMapOf(
        "identifier" to order.identifier, "companyName" to order.company.name, "carName" to order.carName,
        "insuredName" to "${order.insured["firstName"] ?: ""} ${order.insured["lastName"] ?: ""}".trim(),
        "nationalCode" to order.insured["nationalCode"], "price" to order.priceToman,
        "documents" to order.documentsRequired.filter { order.documents[it.first] != null }.map { it.second },
        "address" to order.address, "deliveryCity" to order.city?.name, "deliveryTime" to order.deliveryTime
    )
}
