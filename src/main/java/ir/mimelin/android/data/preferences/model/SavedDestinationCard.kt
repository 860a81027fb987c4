package ir.mimelin.android.data.preferences.model

import model.BaseModel

/** A destination card kept with the transaction that used it. */
class SavedDestinationCard(
    var transactionIdentifier: String? = null,
    var destinationCardNumber: String? = null
) : BaseModel()
