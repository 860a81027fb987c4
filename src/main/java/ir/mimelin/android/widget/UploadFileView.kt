package ir.mimelin.android.widget

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.widget.FrameLayout

import app.ui.binding.UploadFileBinding

import i.a_2

import s.h_2

import image.transform.b_2

class UploadFileView(context: Context) : FrameLayout(context) {

    /**
     * Inflated without a parent and with attachToRoot false, then added explicitly in init.
     */
    private val binding: UploadFileBinding =
        UploadFileBinding.inflate(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater, null, false)

    init {
        addView(binding.root)
    }

    fun setImageUri(uri: Uri) {
        val imageView = binding.ivImage
        val imageLoader = a_2.a(imageView.context)
        val requestBuilder = h_2.a_2(imageView.context)
        requestBuilder.u(b_2(56f))
        imageLoader.b(requestBuilder.f(uri).r(imageView).c())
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
        // The width spec is passed for both dimensions, so the view measures square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
