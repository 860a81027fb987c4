/*
 * Wraps an upload's reply: the stored url in data, plus the transaction. Upload also holds a url,
 * with its getter renamed so that url() can take that JVM name.
 */
package ir.mimelin.android.data.model.api.insurance.bime_bazaar.common

import ir.mimelin.android.data.model.api.transaction.Transaction
import model.BaseModel

class FileUploadResponse(
    var data: Data? = null,
    var transaction: Transaction? = null
) : BaseModel() {

    /** The uploaded file's address. */
    class Data(
        var url: String? = null
    ) : java.io.Serializable

    class Upload(
        @get:JvmName("urlValue") var url: String? = null
    ) : java.io.Serializable {
        fun url(): String? = url
    }
}
