/*
 * Builds the transaction list screen in code. A toolbar and a hairline divider sit on top. Below
 * them, a swipe-to-refresh container fills the rest of the screen. Inside it, a frame stacks the
 * transaction RecyclerView and an empty-state scroll view. The empty state starts hidden, so
 * callers toggle between the two views through the exposed properties.
 */
package app.transactions

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.layout.createDivider
import app.ui.layout.createToolbarFromHost
import app.util.hairLineWidth
import app.util.hide
import ir.mimelin.android.R
import ir.mimelin.android.widget.EmptyStateView
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.scrollView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import splitties.views.dsl.recyclerview.recyclerView

class TransactionsListLayout(
    override val ctx: Context,
    val onToolbarActionButtonClick: (View) -> Unit,
) : TransactionsListView {

    /**
     * Uses a vertical layout that is not reversed, so the first transaction appears at the top.
     */
    override val recyclerView: RecyclerView = ctx.recyclerView {
        layoutManager = LinearLayoutManager(null, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * The empty-state view is created hidden and must be shown explicitly when there are no
     * transactions.
     */
    override val scrollView: ScrollView = ctx.scrollView {
        addView(
            EmptyStateView(ctx).apply {
                setLogo(R.drawable.transaction_not_found)
                setDescription(context.getString(R.string.empty_state_transaction))
                hide()
            },
            lParams(width = matchParent)
        )
    }

    /**
     * Assigned while root is built, so it is ready once the constructor finishes.
     */
    override lateinit var swipeRefreshLayout: SwipeRefreshLayout

    override val root = ctx.verticalLayout {
        lParams {
            width = matchParent
            height = matchParent
        }
        val toolbar = createToolbarFromHost(
            R.string.transactions,
            null,
            actionIconRes = R.drawable.ic_arrow_directional,
            actionIconClickListener = onToolbarActionButtonClick
        )

        addView(toolbar.root, lParams(matchParent, wrapContent))
        addView(createDivider(), LinearLayout.LayoutParams(matchParent, context.hairLineWidth))

        swipeRefreshLayout = SwipeRefreshLayout(context).apply {
            addView(
                frameLayout {
                    addView(recyclerView, lParams(matchParent, matchParent))
                    // Added after the RecyclerView, so within the frame it draws on top of the
                    // list when visible.
                    addView(scrollView, lParams(matchParent, matchParent))
                },
                FrameLayout.LayoutParams(matchParent, matchParent)
            )
        }
        addView(swipeRefreshLayout, lParams {
            width = matchParent
            // A zero height with weight 1 makes the refresh area take all the space left under the
            // toolbar and divider.
            height = 0
            weight = 1f
        })
    }
}
