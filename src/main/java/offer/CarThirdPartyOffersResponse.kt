/*
 * Response model holding a list of OfferData and one optional Transaction, both null when absent.
 */
package offer

import ir.mimelin.android.data.model.api.transaction.Transaction
import model.BaseModel

class CarThirdPartyOffersResponse(
    var data: ArrayList<OfferData>? = null,
    var transaction: Transaction? = null
) : BaseModel()
