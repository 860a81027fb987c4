/*
 * Request body carrying a single amount, zero unless set.
 */
package requests

import model.BaseModel

class AmountRequest(
    var amount: Long = 0
) : BaseModel()
