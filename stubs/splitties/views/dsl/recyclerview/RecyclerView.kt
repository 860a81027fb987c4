// Stand-in for splitties (views-dsl-recyclerview): recyclerView builders and wrapInRecyclerView.
package splitties.views.dsl.recyclerview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.StyleRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import splitties.views.dsl.core.NO_THEME
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.view

/**
 * This stub builds a plain RecyclerView through view() with no scrollbars set, while splitties
 * inflates its recyclerview_with_scrollbars layout so that scrollbars are enabled.
 */
inline fun Context.recyclerView(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: RecyclerView.() -> Unit = {}
): RecyclerView = view(::RecyclerView, id, theme, initView)

inline fun View.recyclerView(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: RecyclerView.() -> Unit = {}
): RecyclerView = context.recyclerView(id, theme, initView)

inline fun Ui.recyclerView(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: RecyclerView.() -> Unit = {}
): RecyclerView = ctx.recyclerView(id, theme, initView)

/**
 * Puts this view alone in a RecyclerView (one item, filling the width or the height along the scroll
 * direction) and gives the RecyclerView back.
 */
fun View.wrapInRecyclerView(
    horizontal: Boolean = false,
    @IdRes id: Int = View.NO_ID,
    initView: RecyclerView.() -> Unit = {}
): RecyclerView {
    val content = this
    return context.recyclerView(id) {
        layoutManager = LinearLayoutManager(context, if (horizontal) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL, false)
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                content.layoutParams = if (horizontal) {
                    RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                } else {
                    RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                return object : RecyclerView.ViewHolder(content) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
            override fun getItemCount() = 1
        }
        initView()
    }
}
