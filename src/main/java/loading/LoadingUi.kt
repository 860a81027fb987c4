/*
 * Builds a loading view in code: a FrameLayout root holding a Lottie animation that repeats
 * forever, centered, with its width wrapping the animation and a height of dpToPx(54). The
 * animation starts playing inside init, before the root is attached anywhere, and root is assigned
 * last so the val is set exactly once.
 */
package loading

import android.animation.ValueAnimator
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded
import app.util.dpToPx

class LoadingUi(override val ctx: Context) : LoadingContract {

    override val root: FrameLayout

    init {
        val layout = FrameLayout(ctx.wrapCtxIfNeeded(0))
        layout.id = -1
        val animationView = layout.context.viewFactory
            .invoke(LottieAnimationView::class.java, layout.context.wrapCtxIfNeeded(0)) as LottieAnimationView
        animationView.id = -1
        animationView.setAnimation(2131886084)
        animationView.repeatMode = ValueAnimator.RESTART
        animationView.repeatCount = ValueAnimator.INFINITE
        animationView.playAnimation()
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(54))
        params.gravity = Gravity.CENTER
        layout.addView(animationView, params)
        root = layout
    }
}
