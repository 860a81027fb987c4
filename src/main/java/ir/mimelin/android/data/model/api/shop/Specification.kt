/*
 * Holds one product specification: a titled value, with an optional colour code, name and id.
 */
package ir.mimelin.android.data.model.api.shop

import model.BaseModel

class Specification(
    var title: String? = null,
    var value: String? = null,
    var colorCode: String? = null,
    var name: String? = null,
    var id: String? = null
) : BaseModel()
