/*
 * Builds a channel screen in code as a vertical, right-to-left column: an app bar titled from the
 * channel, a divider, and a content area that fills the remaining height. The content area is a
 * FrameLayout that stacks four views: a list, a top divider, a hidden empty-state view and a
 * looping loading animation. Callers reach recyclerView, contentUi and lottieView through public
 * fields to fill the list and to choose which overlay shows. Nothing in this class switches
 * between them.
 */
package channel

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import model.Channel
import app.ui.layout.appBarLayoutUi
import app.ui.layout.createDivider
import app.ui.layout.emptyStateFor
import splitties.dimensions.dip
import app.util.setBackgroundColorRes
import app.util.dividerHeight
import app.util.hide
import com.airbnb.lottie.LottieAnimationView
import ir.mimelin.android.R
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.wrapCtxIfNeeded

class ChannelScreenUi(override val ctx: Context, channel: Channel?) : Ui {
    /**
     * When channel is null, the title falls back to an empty string, so the toolbar still appears
     * with no text.
     */
    val appBarUi = appBarLayoutUi(2131952142) {
        setToolbarTitle(channel?.title ?: "")
    }
    /**
     * The list is inflated with a null parent and attachToRoot false, so its size comes from the
     * FrameLayout params it is added with below.
     */
    val recyclerView: RecyclerView =
        ((ctx.wrapCtxIfNeeded(0).getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.recyclerview_with_scrollbars, null, false) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false).apply {
                // With stackFromEnd true and reverseLayout false, items keep their top-to-bottom
                // order but fill from the bottom. A short list rests against the lower edge.
                stackFromEnd = true
                reverseLayout = false
            }
        }

    val lottieView = LottieAnimationView(ctx).apply {
        setAnimation(2131886084)
        // A repeat count of -1 loops the animation until it is stopped. It starts playing here,
        // before the view is attached.
        repeatCount = -1
        playAnimation()
    }

    val contentUi = emptyStateFor(
        imageRes = 2131231451
    ).apply {
        // The empty state starts hidden and stays that way until a caller shows it.
        root.hide()
    }
    override val root: LinearLayout = LinearLayout(ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        orientation = LinearLayout.VERTICAL
        setBackgroundColorRes(2131099904)
        // Forces right-to-left layout whatever the device locale is.
        layoutDirection = View.LAYOUT_DIRECTION_RTL

        addView(appBarUi.root, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            width = MATCH_PARENT
            height = WRAP_CONTENT
        })
        // The divider under the app bar takes its height from dividerHeight, the same as the
        // divider inside the content area.
        addView(createDivider(), LinearLayout.LayoutParams(MATCH_PARENT, context.dividerHeight()))
        addView(FrameLayout(context.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            addView(recyclerView, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
                width = MATCH_PARENT
                height = MATCH_PARENT

            })
            // Divider pinned to the top of the content area
            addView(createDivider(), FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
                width = MATCH_PARENT
                height = context.dividerHeight()
                // The later gravity assignment is the one that takes effect.
                gravity = Gravity.TOP
            })
            addView(contentUi.root, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
                gravity = Gravity.CENTER
            })

            // A fixed 120dp square, converted to pixels for this context, centred over the list.
            addView(lottieView, FrameLayout.LayoutParams(context.dip(120), context.dip(120)).apply {
                gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY

                gravity = Gravity.CENTER
            })
        }, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            width = MATCH_PARENT
            // A height of 0 with weight 1 makes this frame take all the height left after the app
            // bar and the divider.
            height = 0
            weight = 1f
        })
    }

}
