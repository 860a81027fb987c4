package user

import model.BaseModel

class DetailedReferIdsResponse(
    @get:JvmName("dataValue") var data: ArrayList<ReferId>? = null,
    var success: Boolean = false
) : BaseModel() {

    fun getData(): ArrayList<ReferId>? = data

    /** One of the user's referral ids. */
    class ReferId(
        @get:JvmName("idValue") var id: String? = null,
        var title: String? = null
    ) : java.io.Serializable {
        fun getId(): String? = id
    }
}
