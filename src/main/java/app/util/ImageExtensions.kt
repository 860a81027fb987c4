@file:JvmName("ImageExtensions")

package app.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import coil.imageLoader
import coil.load
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import coil.transform.RoundedCornersTransformation

/* Image loading through Coil, under the names the screens use. */

fun ImageView.loadImage(url: String?) {
    load(url)
}

fun ImageView.loadImageWithPlaceholder(url: String?, @DrawableRes placeholder: Int) {
    load(url) {
        if (placeholder != 0) {
            placeholder(placeholder)
            error(placeholder)
        }
    }
}

/** Loads [url] keeping the image's aspect ratio: width fixed by the layout, height follows. */
fun ImageView.loadImageAdjustHeight(url: String?, @DrawableRes placeholder: Int) {
    adjustViewBounds = true
    loadImageWithPlaceholder(url, placeholder)
}

fun ImageView.loadCircularImage(url: String?) {
    load(url) { transformations(CircleCropTransformation()) }
}

/** A local picture (such as a cropped one) by its Uri. */
fun ImageView.loadCircularImage(uri: android.net.Uri?) = loadCircularImage(uri?.toString())

/** Rounded corners of [radius] pixels (8dp when not given). */
fun ImageView.loadRoundedImage(url: String?, radius: Number = dpToPxFloat(8)) {
    load(url) { transformations(RoundedCornersTransformation(radius.toFloat())) }
}

fun loadRoundedImage(imageView: ImageView, url: String?) = imageView.loadRoundedImage(url)

fun ImageView.loadRoundedImageWithPlaceholder(
    imageUrl: String?,
    radius: Number,
    @DrawableRes placeHolder: Int = 0
) {
    load(imageUrl) {
        transformations(RoundedCornersTransformation(radius.toFloat()))
        if (placeHolder != 0) {
            placeholder(placeHolder)
            error(placeHolder)
        }
    }
}

/** As [loadRoundedImageWithPlaceholder]; a null or blank url leaves the view as it is. */
fun ImageView.loadRoundedImageWithPlaceholderOptional(imageUrl: String?, radius: Number) {
    if (imageUrl.isNullOrBlank()) return
    loadRoundedImageWithPlaceholder(imageUrl, radius)
}

/** Loads [data] (a url or a drawable resource) and hands the drawable to [onLoaded]. */
fun Context.loadDrawable(data: Any?, onLoaded: (Drawable) -> Unit) {
    val request = ImageRequest.Builder(this)
        .data(data)
        .target(onSuccess = { drawable -> onLoaded(drawable) })
        .build()
    imageLoader.enqueue(request)
}

fun Context.drawable(@DrawableRes res: Int): Drawable? = androidx.core.content.ContextCompat.getDrawable(this, res)
fun Context.drawableRes(@DrawableRes res: Int): Drawable? = drawable(res)
/** No drawable for the id 0 (none given). */
@JvmName("contextGetDrawableCompat") fun Context?.getDrawableCompat(@DrawableRes res: Int): Drawable? =
    if (res == 0) null else androidx.core.content.ContextCompat.getDrawable(this ?: ir.mimelin.android.Base.get(), res)
fun getDrawableCompat(context: Context?, @DrawableRes res: Int): Drawable? = context.getDrawableCompat(res)
fun getDrawable(context: Context?, @DrawableRes res: Int): Drawable? = context.getDrawableCompat(res)
