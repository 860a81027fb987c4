/*
 * Builds a pull-to-refresh list screen. A SwipeRefreshLayout wraps a frame that holds a vertical
 * RecyclerView and a centered empty-state message. Callers attach the adapter with setAdapter and
 * switch between the list and the message with setEmptyState, which toggles the two views opposite
 * each other. The empty message starts hidden, so before the first setEmptyState call only the
 * list is visible.
 */
package app.cart.summary

import android.content.Context
import android.util.TypedValue
import android.view.Gravity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import donation.ShowCaseAdapter
import app.util.FontUtils
import app.util.hide
import app.util.showIf

import ir.mimelin.android.R

import splitties.dimensions.dip
import splitties.resources.color
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import splitties.views.dsl.recyclerview.recyclerView
import splitties.views.imageResource

class ListScreenView(override val ctx: Context) : ShowCaseListView {

    /**
     * Public through the interface. Its refresh spinner cycles through three app colors.
     */
    override val swipeRefreshLayout = SwipeRefreshLayout(ctx).apply {
        setColorSchemeResources(
            R.color.colorPrimary,
            R.color.colorAccent,
            R.color.colorPrimaryDark
        )
    }

    private val listView = recyclerView {
            // Vertical, non-reversed list. The 8dp top padding separates the first item from the
            // top edge.
            layoutManager = LinearLayoutManager(null, LinearLayoutManager.VERTICAL, false)
            setPadding(0, dip(8), 0, 0)
        }

    private val emptyIconView = ctx.imageView {
        imageResource = R.drawable.ic_empty_search
    }

    private val emptyView = ctx.verticalLayout {

        hide()

        add(emptyIconView, lParams {
            gravity = Gravity.CENTER_HORIZONTAL
        })

        add(context.textView {
            text = ctx.getString(R.string.empty_search)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            typeface = FontUtils.getMediumTypeface(ctx)
            setTextColor(context.color(R.color.colorPrimarySemiGray))
        }, lParams {
            topMargin = dip(10)
            gravity = Gravity.CENTER_HORIZONTAL
        })
    }

    override val root = verticalLayout {

        // The frame becomes the SwipeRefreshLayout's child. Its layout params are taken from the
        // outer verticalLayout scope.
        swipeRefreshLayout.apply {
            add(context.frameLayout {
                add(emptyView, lParams {
                    gravity = Gravity.CENTER
                })
                // The list is added after emptyView, so within the frame it draws on top of the
                // empty message.
                add(listView, lParams(matchParent, wrapContent))
            }, this@verticalLayout.lParams(matchParent, matchParent))
        }
        add(swipeRefreshLayout, lParams(matchParent, matchParent))
    }

    override fun setEmptyState(isListEmpty: Boolean) {
        emptyView.showIf(isListEmpty)
        listView.showIf(!isListEmpty)
    }

    override fun setAdapter(adapter: ShowCaseAdapter) {
        listView.adapter = adapter
    }
}
