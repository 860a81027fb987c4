/*
 * Fetches user info through the view model's data manager when invoked.
 */
package ir.mimelin.android.ui.main.viewmodel

class RefreshUserInfoCoroutine(
    private val model: MainViewModel
) {
    suspend operator fun invoke() = model.dataManager.getUserInfo()
}
