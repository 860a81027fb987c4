package user

import model.BaseModel

class DetailedReferIdsResponse(
    @get:JvmName("dataValue") var data: String? = null
) : BaseModel() {

    fun getData(): String? = data


    class ReferId(
        @get:JvmName("idValue") var id: String? = null
    ) : java.io.Serializable {
        fun getId(): String? = id
    }
}
