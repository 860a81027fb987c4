package app.charity.model

import model.BaseModel

class ProductFileUploadResponse(
    val data: Data? = null
) : BaseModel() {
    class Data(
        val fileName: String? = null
    )
}
