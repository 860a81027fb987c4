// Stand-in for splitties (views-dsl core): ViewFactory and the view(...) builders for Context, View and Ui.
package splitties.views.dsl.core

import android.content.Context
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.StyleRes

/** Makes views of a given class through their (Context) constructor. */
class ViewFactory {
    /**
     * This stub always builds the view by reflection through its public (Context) constructor,
     * unlike splitties, whose factory first tries factory functions added to it, such as its
     * AppCompat module's, which give AppCompat views.
     */
    operator fun <V : View> invoke(clazz: Class<out V>, context: Context): V =
        clazz.getConstructor(Context::class.java).newInstance(context)

    companion object {
        val appInstance = ViewFactory()
    }
}

val Context.viewFactory: ViewFactory get() = ViewFactory.appInstance

inline fun <reified V : View> Context.view(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: V.() -> Unit = {}
): V = viewFactory(V::class.java, wrapCtxIfNeeded(theme)).also {
    if (id != View.NO_ID) it.id = id
}.apply(initView)

inline fun <reified V : View> View.view(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: V.() -> Unit = {}
): V = context.view(id, theme, initView)

inline fun <reified V : View> Ui.view(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: V.() -> Unit = {}
): V = ctx.view(id, theme, initView)

inline fun <V : View> Context.view(
    createView: (Context) -> V,
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: V.() -> Unit = {}
): V = createView(wrapCtxIfNeeded(theme)).also {
    if (id != View.NO_ID) it.id = id
}.apply(initView)

inline fun <V : View> View.view(
    createView: (Context) -> V,
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: V.() -> Unit = {}
): V = context.view(createView, id, theme, initView)

inline fun <V : View> Ui.view(
    createView: (Context) -> V,
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: V.() -> Unit = {}
): V = ctx.view(createView, id, theme, initView)
