package app.data.model.api.bill.responses

import cards.CardInfo
import model.BaseModel

class SavedBill(
    var title: String? = null,
    var type: String? = null,
    var details: CardInfo.Details? = null
) : BaseModel()
