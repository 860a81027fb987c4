// Part of the stand-in for the app's server (which can't be had): the car insurance (Bime Bazaar)
// catalogue: the car brands it insures and the choices each insurance type offers.
package backend

/** One per server. */
class Insurance {

    /** A car brand: [type] tells cars from other vehicles; [basePriceRial] prices its offers. */
    class Brand(val id: Int, val name: String, val type: String, val basePriceRial: Long)

    val brands = arrayListOf(
        Brand(1, "Peugeot", "car", 40_000_000), Brand(2, "Saipa", "car", 30_000_000),
        Brand(3, "Iran Khodro", "car", 35_000_000), Brand(4, "Honda", "motorcycle", 10_000_000)
    )

    fun brandJson(b: Brand): Map<String, Any?> = linkedMapOf("id" to b.id, "name" to b.name, "type" to b.type, "iconUrl" to "")

    /** The choices of one insurance type, by the names each config response reads. */
    fun config(type: String): Map<String, Any?> = when (type) {
        "thirdParty" -> linkedMapOf(
            "liabilityPropertyDamage" to listOf("90000000", "180000000", "360000000"),
            "policyTerm" to listOf(3, 6, 12)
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
