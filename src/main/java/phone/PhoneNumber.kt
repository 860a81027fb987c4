/*
 * A phone entry whose number, id, alias and name are all optional.
 */
package phone

import model.BaseModel

class PhoneNumber(
    var phone: String? = null,
    var number: String? = null,
    var id: String? = null,
    var alias: String? = null,
    var name: String? = null
) : BaseModel()
