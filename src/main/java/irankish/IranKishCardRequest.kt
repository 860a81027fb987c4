/*
 * Request body carrying sourcePAN, destPAN and destOwner over IranKishBase.
 */
package irankish

import app.irankish.model.IranKishBase

class IranKishCardRequest(
    var sourcePAN: String? = null,
    var destPAN: String? = null,
    var destOwner: String? = null
) : IranKishBase()
