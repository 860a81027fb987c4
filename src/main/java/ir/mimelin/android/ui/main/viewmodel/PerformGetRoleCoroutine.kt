/*
 * Fetches the roles list through the view model's data manager when invoked.
 */
package ir.mimelin.android.ui.main.viewmodel

class PerformGetRoleCoroutine(
    private val model: MainViewModel
) {
    suspend operator fun invoke() = model.dataManager.getMyRoles()
}
