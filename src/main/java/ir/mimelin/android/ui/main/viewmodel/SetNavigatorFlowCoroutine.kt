/*
 * Fetches in-app messages through safeApiCall, which hands errors to the profile view. It then
 * saves a successful result and emits the stored messages to the wallet state.
 */
package ir.mimelin.android.ui.main.viewmodel

import app.network.api.Result
import app.network.api.safeApiCall
import app.main.ProfileView

class SetNavigatorFlowCoroutine(
    private val profileView: ProfileView,
    private val model: MainViewModel
) {
    suspend operator fun invoke() {
        val messageList = safeApiCall(
            error = profileView,
            block = { model.dataManager.fetchInAppMessages() }
        )
        // Only a successful response with data updates the stored messages and the wallet state
        if (messageList is Result.Success) {
            messageList.value?.data?.let {
                model.dataManager.saveInAppMessages(it)
                // Emits whatever getInAppMessages returns after the save, not the response list
                // itself.
                model.getWalletState().emit(model.dataManager.getInAppMessages())
            }
        }
    }
}
