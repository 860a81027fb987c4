package user

import model.BaseModel

class DailyProfitResponse(
    var dailyProfitList: String? = null
) : BaseModel() {

    class DailyProfit : java.io.Serializable
}
