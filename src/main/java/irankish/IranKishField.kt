/*
 * Wraps one nullable string; IranKishPinRequest uses it for two fields.
 */
package irankish

import model.BaseModel

class IranKishField(
    var value: String? = null
) : BaseModel()
