package cards

import model.BaseModel

class CardInfo(
    var title: String? = null,
    var subtitle: String? = null,
    var iconRes: Int = 0,
    var details: ArrayList<Any>? = null,
    var type: String? = null
) : BaseModel()
