/*
 * Uploads one product file through the view model's data manager and returns the server's
 * response.
 */
package ir.mimelin.android.ui.shop.self

import app.network.api.ProgressRequestBody
import app.charity.model.ProductFileUploadResponse

class FileUploadTask(
    private val model: ShopViewModel,
    private val body: ProgressRequestBody,
    private val fileName: String
) {
    /**
     * Any exception from the upload reaches the caller uncaught.
     */
    suspend fun run(): ProductFileUploadResponse {
        return model.callGetDataManager().uploadProductFile(body, fileName)
    }
}
