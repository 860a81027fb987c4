/*
 * Picks the first in-app message aimed at the current activity and asks the activity to show it.
 */
package ir.mimelin.android.ui.base.view

import java.util.Locale
import model.InAppMessagesResponse
import app.util.Logger

class InAppMessageSelectCoroutine(private val activity: BaseActivity) {
  suspend operator fun invoke(data: InAppMessagesResponse.InAppMessagesData?) {
    // Null data or a null message list returns without showing anything.
    val messages = data?.messages ?: return
    val screenName = activity::class.java.simpleName
      .lowercase(Locale.ROOT)

    // Messages are matched against the activity name without its "activity" suffix
    screenName.replace("activity", "")
      .also { targetScreen ->
        val inAppMessageItem = messages.firstOrNull {
          // For example, MainActivity becomes "main"; replace strips every "activity", not only
          // the suffix, and a null activityName never matches.
          it.activityName?.lowercase(Locale.ROOT) == targetScreen
        }
        inAppMessageItem?.run {
          Logger.logDebug("inAppMessage: $this")
          activity.showInAppMessage(this)
        }
      }
  }
}
