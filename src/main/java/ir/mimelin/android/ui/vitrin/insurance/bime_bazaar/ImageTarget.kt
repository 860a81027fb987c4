package ir.mimelin.android.ui.vitrin.insurance.bime_bazaar

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import java.io.File
import u.a_2

class ImageTarget(val uri: Uri, val activity: NorneLiaActivity) : a_2 {
    override fun d(f: Drawable?) {

    }

    override fun b(f: Drawable) {
        Thread()

        val path: String? = uri.path
        val file = path?.let { File(it) }
        val path2 = file?.parentFile?.path
        path2?.also {
            NorneLiaActivity.saveBitmap(activity, (f as BitmapDrawable).bitmap, it)
                ?.let {
                    activity.presenter.onImageSaved(it)
                }
        }
    }

    override fun c(f: Drawable?) {

    }
}
