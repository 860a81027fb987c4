/*
 * A server model holding one optional shop id, null unless set.
 */
package donation

import model.BaseModel

class DonationInfo(
    var shopId: String? = null
) : BaseModel()
