package ir.mimelin.android.data.model.api.insurance.bime_bazaar.common

import model.BaseModel

class ValueName(
    var value: String? = null,
    var name: String? = null,
    var icon: String? = null,
    var isSelected: Boolean = false,
    var logoUrl: String? = null
) : BaseModel()
