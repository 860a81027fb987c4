/*
 * Callback that writes a bitmap to a randomly named PNG file in the given directory, then passes
 * that file to the activity to share.
 */
package ir.mimelin.android.ui.base.view

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import kotlin.jvm.internal.Ref

class BitmapSaveCallback(
  private val directory: File,
  private val streamRef: Ref.ObjectRef<FileOutputStream?>,
  private val activity: BaseActivity,
  private val fileName: String
) :
  (Bitmap) -> Unit {
  override fun invoke(bitmap: Bitmap) {
    val tempPng =
      File.createTempFile(UUID.randomUUID().toString(), ".png", directory)
    // The open stream is kept in the caller's ref so the caller can still reach it after invoke
    // returns.
    streamRef.element = (FileOutputStream(tempPng))

    bitmap.compress(Bitmap.CompressFormat.PNG, 50, streamRef.element)
    streamRef.element?.flush()

    activity.shareImage(tempPng, fileName)
  }
}
