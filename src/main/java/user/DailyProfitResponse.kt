/*
 * Holds a nullable list of daily profit entries, each with a title, a Long amount defaulting to
 * zero and a day offset.
 */
package user

import model.BaseModel

class DailyProfitResponse(
    var dailyProfitList: ArrayList<DailyProfit>? = null
) : BaseModel() {

    class DailyProfit(
        var title: String? = null,
        var amount: Long = 0,
        /** Days from today: 0 today, -1 yesterday. */
        var dayOffset: Int? = null
    ) : java.io.Serializable
}
