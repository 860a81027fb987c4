/*
 * Request adding no fields of its own to IranKishBase.
 */
package irankish

import app.irankish.model.IranKishBase

class IranKishTokenRequest : IranKishBase()
