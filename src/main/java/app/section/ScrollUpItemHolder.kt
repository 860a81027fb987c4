/*
 * Binds a full-width row that scrolls the page up when tapped and bobs vertically through a
 * reversing translation animation. The animator is created once per holder, and an attach listener
 * cancels it on detach and starts it again on reattach.
 */
package app.section

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import splitties.views.dsl.core.Ui

class ScrollUpItemHolder(ui: Ui,
                         private val onScrollPageUp: () -> Unit) :
    BaseItemHolder<ItemModel.PlaceholderItem, Ui>(ui) {

    /**
     * Per-holder flag, so rebinding the same holder never stacks a second animator or attach
     * listener.
     */
    var hasAnimated = false

    override fun bind(data: ItemModel.PlaceholderItem, position: Int) {
        ui.root.let {
            it.setOnClickListener { onScrollPageUpClicked() }
            val params =  FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            val marginPixel = 16 * it.context.resources.displayMetrics.density
            params.rightMargin = marginPixel.toInt()
            params.leftMargin = marginPixel.toInt()
            params.gravity = Gravity.CENTER
            it.layoutParams = params
            if(!hasAnimated) {
                hasAnimated = true
                // The offset is 50 raw pixels, not dp. The move takes 1s each way and reverses
                // forever while the view is attached to a window.
                val translate = ObjectAnimator.ofFloat(ui.root, "translationY", 50f)
                translate.repeatMode = ValueAnimator.REVERSE
                translate.repeatCount = ValueAnimator.INFINITE
                translate.duration = 1000L
                translate.start()
                ui.root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        // The isStarted check leaves a running animator alone instead of calling
                        // start on it again.
                        if (!translate.isStarted) translate.start()
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        translate.cancel()
                    }
                })
            }
        }
    }

    private fun onScrollPageUpClicked() = onScrollPageUp()
}
