package ir.mimelin.android.data.model.api.insurance.bime_bazaar.common

import model.BaseModel

class FileUploadResponse(
    var data: String? = null,
    var transaction: String? = null
) : BaseModel() {

    class Data : java.io.Serializable

    class Upload(
        var url: String? = null
    ) : java.io.Serializable
}
