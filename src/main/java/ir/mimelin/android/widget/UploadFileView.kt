/*
 * Wraps an inflated UploadFileBinding layout in a FrameLayout and exposes setters for its image,
 * its caption text and the click handler on clickArea.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.widget.FrameLayout

import app.ui.binding.UploadFileBinding

import coil.Coil

import coil.request.ImageRequest

import coil.transform.RoundedCornersTransformation

class UploadFileView(context: Context) : FrameLayout(context) {

    private val binding: UploadFileBinding =
        UploadFileBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, null, false)

    init {
        addView(binding.root)
    }

    fun setImageUri(uri: Uri) {
        val imageView = binding.ivImage
        val imageLoader = Coil.imageLoader(imageView.context)
        val requestBuilder = ImageRequest.Builder(imageView.context)
        requestBuilder.transformations(RoundedCornersTransformation(56f))
        // Coil loads the uri asynchronously into ivImage, clipped to rounded corners with a
        // 56-pixel radius.
        imageLoader.enqueue(requestBuilder.data(uri).target(imageView).build())
    }

    fun setText(text: String) {
        binding.tvText.text = text
    }

    fun setListener(listener: () -> Unit) {
        binding.clickArea.setOnClickListener {
            listener.invoke()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width spec is passed for both dimensions, so the height follows the width's
        // constraint: an EXACTLY 300 px width gives a 300 by 300 view.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
