package app.data.model.api.bill.responses

import cards.CardInfo

/** A saved bill as the server lists it: the same record as a saved card ([CardInfo]: title, type, details). */
typealias SavedBill = CardInfo
