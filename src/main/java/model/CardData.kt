package model

class CardData(
    var bankName: String? = null,
    var owner: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var number: String? = null,
    var shareText: String? = null,
    var iban: String? = null,
    var cardNumber: String? = null
) : BaseModel()
