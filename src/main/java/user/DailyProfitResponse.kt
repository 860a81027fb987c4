package user

import model.BaseModel

class DailyProfitResponse(
    var dailyProfitList: ArrayList<DailyProfit>? = null
) : BaseModel() {

    class DailyProfit(
        var title: String? = null,
        var amount: Long = 0,
        var dayOffset: Long = 0
    ) : java.io.Serializable
}
