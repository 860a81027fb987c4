/*
 * Deletes the given refer id through the view model's data manager when invoked.
 */
package ir.mimelin.android.ui.main.viewmodel

class DeleteReferIdCoroutine(
    private val model: MainViewModel,
    private val referId: String
) {
    suspend operator fun invoke() = model.dataManager.deleteReferId(referId)
}
