package ir.mimelin.android.data.model.api.shop

import model.BaseModel

class ProductsRequest(
    @get:JvmName("mapDataValue") var mapData: String? = null
) : BaseModel() {

    fun getMapData(): String? = mapData


    class IdType : java.io.Serializable
}
