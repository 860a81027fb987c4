@file:JvmName("LoadingLayouts")

package app.util

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar

/** A full-size layout with a spinner in its middle, shown while a list loads. */
fun loadingLayout(context: Context): FrameLayout = FrameLayout(context).apply {
    addView(ProgressBar(context), FrameLayout.LayoutParams(ResourceUtils.dp(40), ResourceUtils.dp(40), Gravity.CENTER))
}

@JvmName("contextLoadingLayout") fun Context.loadingLayout(): FrameLayout = loadingLayout(this)
