/*
 * Marks an upload as finished by emitting false on the view model's upload-state emitter.
 */
package ir.mimelin.android.ui.shop.self

class UploadDoneEmitter(private val model: ShopViewModel) {
    suspend fun run() {
        model.getUploadStateEmitter().emit(false)
    }
}
