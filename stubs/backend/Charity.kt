// Part of the stand-in for the app's server (which can't be had): the charities it lists, each
// user's profit/income giveaway choices and recurrent donation schedules.
package backend

/** One per server: its state lives as long as the server. */
class Charity {

    class Institute(val id: String, val title: String, val description: String, val icon: String)

    /** A user's recurrent donation: [priceRial] every [period] days to one charity. */
    class Schedule(val id: String, val userId: String, var charityId: String, var period: Int, var priceRial: Long, var creditEnabled: Boolean) {
        var enabled = true
        val createdAt: Long = System.currentTimeMillis()
    }

    /** Which charity gets a user's cashback (first option) and referral profit (second option). */
    class Giveaway(var cashbackCharityId: String? = null, var referralCharityId: String? = null)

    /** The tag of the charity showcase's row: its "all" link lists every charity. */
    val tag = "charities"

    val institutes = LinkedHashMap<String, Institute>()
    val schedules = LinkedHashMap<String, Schedule>()
    val giveaways = HashMap<String, Giveaway>()

    fun institute(id: String?): Institute =
        institutes[id ?: ""] ?: throw BackendServer.ApiError(404, "charityNotFound", "No such charity")

    fun storeJson(c: Institute): Map<String, Any?> = linkedMapOf(
        "shopId" to c.id, "deepId" to c.id, "title" to c.title, "description" to c.description,
        "icon" to c.icon, "enabled" to true, "numberOfProducts" to 0, "persianCategory" to "charity"
    )

    fun scheduleJson(s: Schedule): Map<String, Any?> = linkedMapOf(
        "id" to s.id, "period" to s.period, "priceRial" to s.priceRial,
        "finishAt" to null, "notifyOnPayment" to true, "notifyOnLowCredit" to s.creditEnabled,
        "charityId" to s.charityId,
        "transaction" to mapOf("charity" to institutes[s.charityId]?.let { mapOf("name" to it.title, "title" to it.title, "icon" to it.icon) })
    )
}
