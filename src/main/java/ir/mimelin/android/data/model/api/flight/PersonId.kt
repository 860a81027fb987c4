package ir.mimelin.android.data.model.api.flight

import model.BaseModel

/** Ids of the passengers chosen for a refund. */
class PersonId(
    var ids: ArrayList<String> = ArrayList()
) : BaseModel()
