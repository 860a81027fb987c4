/*
 * Marks an upload as started by emitting true, the counterpart of UploadDoneEmitter's false.
 */
package ir.mimelin.android.ui.shop.self

class UploadStartEmitter(private val model: ShopViewModel) {
    suspend fun run() {
        model.getUploadStateEmitter().emit(true)
    }
}
