package ir.mimelin.android.ui.base.view

import gn.e0_2
import gn.u_2
import model.InAppMessagesResponse

/**
 * Passes null, the same value InAppMessageSelectCoroutine treats as nothing to show.
 */
object EmptyUserMessageFlowFactory : () -> u_2<InAppMessagesResponse.InAppMessagesData?> {
  override fun invoke(): u_2<InAppMessagesResponse.InAppMessagesData?> = e0_2.a(null)
}
