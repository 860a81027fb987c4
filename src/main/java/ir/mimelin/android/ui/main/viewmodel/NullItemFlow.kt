/*
 * Each invoke returns a new state flow of in-app messages data, starting null.
 */
package ir.mimelin.android.ui.main.viewmodel

import model.InAppMessagesResponse
import kotlinx.coroutines.flow.MutableStateFlow

object NullItemFlow : () -> MutableStateFlow<InAppMessagesResponse.InAppMessagesData?> {

    override fun invoke() = MutableStateFlow<InAppMessagesResponse.InAppMessagesData?>(null)

}
