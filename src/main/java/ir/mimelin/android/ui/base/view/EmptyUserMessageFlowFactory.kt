/*
 * Each call returns a new, independent state flow that starts at null, meaning no message yet.
 */
package ir.mimelin.android.ui.base.view


import kotlinx.coroutines.flow.MutableStateFlow
import model.InAppMessagesResponse

object EmptyUserMessageFlowFactory : () -> MutableStateFlow<InAppMessagesResponse.InAppMessagesData?> {
  override fun invoke(): MutableStateFlow<InAppMessagesResponse.InAppMessagesData?> = MutableStateFlow(null)
}
