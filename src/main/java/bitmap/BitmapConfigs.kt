package bitmap

import android.graphics.Bitmap
import android.os.Build

/** The bitmap's config, as a software config a new bitmap can use (ARGB_8888 for null or HARDWARE). */
val Bitmap.compatConfig: Bitmap.Config
    get() {
        val current = config ?: return Bitmap.Config.ARGB_8888
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && current == Bitmap.Config.HARDWARE) {
            Bitmap.Config.ARGB_8888
        } else {
            current
        }
    }
