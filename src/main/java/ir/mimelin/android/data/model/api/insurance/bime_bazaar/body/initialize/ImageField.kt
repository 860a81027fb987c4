/*
 * Holds one form document; its picked Uri is transient, so serialising keeps only the uploaded
 * url.
 */
package ir.mimelin.android.data.model.api.insurance.bime_bazaar.body.initialize

import model.BaseModel

class ImageField(
    var field: String? = null,
    var label: String? = null,
    @Transient var uri: android.net.Uri? = null,
    var required: Boolean = false,
    var url: String? = null
) : BaseModel()
