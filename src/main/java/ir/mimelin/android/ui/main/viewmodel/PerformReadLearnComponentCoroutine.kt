/*
 * Marks the given component as read through the view model's data manager when invoked.
 */
package ir.mimelin.android.ui.main.viewmodel

class PerformReadLearnComponentCoroutine(
    private val model: MainViewModel,
    private val componentId: String
) {
    suspend operator fun invoke() = model.dataManager.markComponentAsRead(componentId)
}
