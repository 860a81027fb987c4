/*
 * Fetches detailed refer ids through the view model's data manager when invoked.
 */
package ir.mimelin.android.ui.main.viewmodel

class PerformGetReferIdsCoroutine(
    private val model: MainViewModel
) {
    suspend operator fun invoke() = model.dataManager.getDetailedReferIds()
}
