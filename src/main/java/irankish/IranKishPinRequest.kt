/*
 * Request body carrying terminalId and respcode, each wrapped in IranKishField.
 */
package irankish

import app.irankish.model.IranKishBase

class IranKishPinRequest(
    var terminalId: IranKishField? = null,
    var respcode: IranKishField? = null
) : IranKishBase()
