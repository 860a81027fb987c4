package payment

import model.BaseModel

class ProfitToCreditLimitsResponse(var data: Data? = null) : BaseModel() {

    /** Limits in rial: the least and most that can be converted, and the profit available. */
    class Data(
        var min: Long? = null,
        var max: Long? = null,
        var available: Long? = null
    ) : java.io.Serializable
}
