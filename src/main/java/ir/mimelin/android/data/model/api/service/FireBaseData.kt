package ir.mimelin.android.data.model.api.service

import model.BaseModel

/** The "data" payload of a push message: the link to open and the extras to pass with it. */
class FireBaseData(
    var intParams: Map<String, Int> = emptyMap(),
    var stringParams: Map<String, String> = emptyMap(),
    var longParams: Map<String, Long> = emptyMap(),
    var intent: String = ""
) : BaseModel()
