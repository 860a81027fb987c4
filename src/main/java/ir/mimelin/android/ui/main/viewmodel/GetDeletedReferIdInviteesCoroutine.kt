/*
 * Fetches the invitees list through the view model's data manager when invoked.
 */
package ir.mimelin.android.ui.main.viewmodel

class GetDeletedReferIdInviteesCoroutine(
    private val model: MainViewModel
) {
    suspend operator fun invoke() = model.dataManager.getInvitees()
}
