/*
 * Coil image target that, when loading succeeds, saves the bitmap into the parent directory of the
 * uri's path and passes the saved result to the activity presenter for upload. A null path, parent
 * or save result skips the upload, and the start and error callbacks do nothing.
 */
package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import java.io.File
import coil.target.Target

class ImageTarget(val uri: Uri, val activity: NorneLiaActivity) : Target {
    override fun onStart(f: Drawable?) {

    }

    override fun onSuccess(f: Drawable) {
        Thread()

        val path: String? = uri.path
        val file = path?.let { File(it) }
        val parentPath = file?.parentFile?.path
        parentPath?.also {
            // Expects a BitmapDrawable; any other drawable type makes this cast throw.
            NorneLiaActivity.saveBitmap(activity, (f as BitmapDrawable).bitmap, it)
                ?.let {
                    activity.presenter.uploadDocument(it)
                }
        }
    }

    override fun onError(f: Drawable?) {

    }
}
