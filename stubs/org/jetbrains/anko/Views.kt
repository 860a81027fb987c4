// Stand-in for Anko (sdk views DSL): view builders for a ViewManager (adds the view to it), a Context
// (makes the view) and an Activity (sets it as content). Each view gets its init block before it is added.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals

/** Makes a view with the manager's context, runs init on it and adds it to the manager. */
inline fun <T : View> ViewManager.ankoView(factory: (Context) -> T, init: T.() -> Unit): T {
    val view = factory(AnkoInternals.getContext(this))
    view.init()
    AnkoInternals.addView(this, view)
    return view
}

inline fun <T : View> Context.ankoView(factory: (Context) -> T, init: T.() -> Unit): T = factory(this).apply(init)

inline fun <T : View> Activity.ankoView(factory: (Context) -> T, init: T.() -> Unit): T {
    val view = factory(this)
    view.init()
    AnkoInternals.addView(this, view)
    return view
}

inline fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoView({ ctx -> _LinearLayout(ctx).apply { orientation = android.widget.LinearLayout.VERTICAL } }, init)

inline fun Context.verticalLayout(init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoView({ ctx -> _LinearLayout(ctx).apply { orientation = android.widget.LinearLayout.VERTICAL } }, init)

inline fun Activity.verticalLayout(init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoView({ ctx -> _LinearLayout(ctx).apply { orientation = android.widget.LinearLayout.VERTICAL } }, init)

inline fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit = {}): _FrameLayout = ankoView({ ctx -> _FrameLayout(ctx) }, init)

inline fun Context.frameLayout(init: _FrameLayout.() -> Unit = {}): _FrameLayout = ankoView({ ctx -> _FrameLayout(ctx) }, init)

inline fun Activity.frameLayout(init: _FrameLayout.() -> Unit = {}): _FrameLayout = ankoView({ ctx -> _FrameLayout(ctx) }, init)

inline fun Context.scrollView(init: _ScrollView.() -> Unit = {}): _ScrollView = ankoView({ ctx -> _ScrollView(ctx) }, init)

inline fun ViewManager.textView(init: TextView.() -> Unit = {}): TextView = ankoView({ ctx -> TextView(ctx) }, init)

inline fun ViewManager.imageView(init: ImageView.() -> Unit = {}): ImageView = ankoView({ ctx -> ImageView(ctx) }, init)

inline fun Context.webView(init: WebView.() -> Unit = {}): WebView = ankoView({ ctx -> WebView(ctx) }, init)

inline fun ViewManager.space(init: Space.() -> Unit = {}): Space = ankoView({ ctx -> Space(ctx) }, init)

