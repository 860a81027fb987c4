/*
 * Shows an in-app message as a styled dialog when the item is of dialog type and does nothing
 * otherwise. Each of the three buttons clears the activity's snackbar flag. It then records the
 * button's outcome and the current time for the item id, reloads the stored messages and emits
 * them to the activity's message flow. The positive button also opens the action URL at the end.
 */
package ir.mimelin.android.ui.base.view

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import dialog.StyledAlertDialog
import model.InAppMessagesResponse

class InAppMessageDialogCoroutine(
  private val item: InAppMessagesResponse.InAppMessagesData.InAppMessageItem,
  private val activity: BaseActivity
) : Runnable {
  override fun run() {
    item.run {
      if (isDialogType) {
        StyledAlertDialog(activity)
          .setDialogTitle(title)
          .setStrokeColor(strokeColor)
          .setItemId(id)
          .setBodyText(bodyText)
          .setImageUrl(imageUrl)
          .setLinkUrl(url)
          .setOnPositiveButtonClickListener { actionUrl, itemId ->

            activity.apply {
              setSnackbarShown(false)
              // launchWhenCreated holds the block until the lifecycle is at least CREATED; the
              // update must finish before the reload so that the emitted data contains it.
              lifecycleScope.launchWhenCreated {
                preferenceHelper.updateInAppMessage(
                  itemId, true, false, System.currentTimeMillis()
                )
                preferenceHelper.getInAppMessages()?.run {
                  inAppMessageData.emit(this)
                }
                // Opened last, after the update is saved and emitted; SINGLE_TOP reuses the target
                // if it is already at the top of the task.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl)).apply {
                  flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                })
              }
            }
            // Called without waiting for the coroutine, so the dialog closes before the save
            // finishes.
            dismiss()
          }
          .setOnCancelButtonClickListener { itemId ->
            activity.apply {
              setSnackbarShown(false)
              lifecycleScope.launchWhenCreated {
                preferenceHelper.updateInAppMessage(
                  itemId, false, true, System.currentTimeMillis()
                )
                preferenceHelper.getInAppMessages()?.run {
                  inAppMessageData.emit(this)
                }
              }
            }
            dismiss()
          }
          .setOnShowLaterClickListener { itemId ->
            activity.apply {
              setSnackbarShown(false)
              lifecycleScope.launchWhenCreated {
                // Same flag values as the positive button, unlike cancel, which passes false then
                // true.
                preferenceHelper.updateInAppMessage(
                  itemId, true, false, System.currentTimeMillis()
                )
                preferenceHelper.getInAppMessages()?.run {
                  inAppMessageData.emit(this)
                }
              }
            }

            dismiss()
          }
          .show()
      }
    }
  }
}
