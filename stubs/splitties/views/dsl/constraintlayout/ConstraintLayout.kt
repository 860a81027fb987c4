// Stand-in for splitties (views-dsl-constraintlayout): constraintLayout builders, ConstraintLayout.lParams,
// matchConstraints, the constraint helpers on ConstraintLayout.LayoutParams and guidelines.
package splitties.views.dsl.constraintlayout

import android.content.Context
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.constraintlayout.widget.Guideline
import splitties.views.dsl.core.NO_THEME
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.view

private typealias LP = ConstraintLayout.LayoutParams

inline fun Context.constraintLayout(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: ConstraintLayout.() -> Unit = {}
): ConstraintLayout = view(::ConstraintLayout, id, theme, initView)

inline fun View.constraintLayout(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: ConstraintLayout.() -> Unit = {}
): ConstraintLayout = context.constraintLayout(id, theme, initView)

inline fun Ui.constraintLayout(
    @IdRes id: Int = View.NO_ID,
    @StyleRes theme: Int = NO_THEME,
    initView: ConstraintLayout.() -> Unit = {}
): ConstraintLayout = ctx.constraintLayout(id, theme, initView)

inline val ConstraintLayout.matchConstraints: Int get() = LP.MATCH_CONSTRAINT
inline val ConstraintLayout.matchConstraint: Int get() = LP.MATCH_CONSTRAINT

/** Layout params for a child of this ConstraintLayout, checked with validate() once set up. */
inline fun ConstraintLayout.lParams(
    width: Int = LP.MATCH_CONSTRAINT,
    height: Int = LP.MATCH_CONSTRAINT,
    initParams: ConstraintLayout.LayoutParams.() -> Unit = {}
): ConstraintLayout.LayoutParams = ConstraintLayout.LayoutParams(width, height).apply(initParams).also {
    it.validate()
}

fun LP.topOfParent(margin: Int = topMargin) {
    topToTop = PARENT_ID
    topMargin = margin
}

fun LP.bottomOfParent(margin: Int = bottomMargin) {
    bottomToBottom = PARENT_ID
    bottomMargin = margin
}

fun LP.startOfParent(margin: Int = marginStart) {
    startToStart = PARENT_ID
    marginStart = margin
}

fun LP.endOfParent(margin: Int = marginEnd) {
    endToEnd = PARENT_ID
    marginEnd = margin
}

fun LP.centerHorizontally() {
    startOfParent()
    endOfParent()
}

fun LP.centerVertically() {
    topOfParent()
    bottomOfParent()
}

fun LP.centerInParent() {
    centerHorizontally()
    centerVertically()
}

private fun View.idOrNew(): Int {
    if (id == View.NO_ID) id = View.generateViewId()
    return id
}

fun LP.topToTopOf(view: View, margin: Int = topMargin, goneMargin: Int = goneTopMargin) {
    topToTop = view.idOrNew()
    topMargin = margin
    goneTopMargin = goneMargin
}

fun LP.topToBottomOf(view: View, margin: Int = topMargin, goneMargin: Int = goneTopMargin) {
    topToBottom = view.idOrNew()
    topMargin = margin
    goneTopMargin = goneMargin
}

fun LP.bottomToTopOf(view: View, margin: Int = bottomMargin, goneMargin: Int = goneBottomMargin) {
    bottomToTop = view.idOrNew()
    bottomMargin = margin
    goneBottomMargin = goneMargin
}

fun LP.bottomToBottomOf(view: View, margin: Int = bottomMargin, goneMargin: Int = goneBottomMargin) {
    bottomToBottom = view.idOrNew()
    bottomMargin = margin
    goneBottomMargin = goneMargin
}

fun LP.startToStartOf(view: View, margin: Int = marginStart, goneMargin: Int = goneStartMargin) {
    startToStart = view.idOrNew()
    marginStart = margin
    goneStartMargin = goneMargin
}

fun LP.startToEndOf(view: View, margin: Int = marginStart, goneMargin: Int = goneStartMargin) {
    startToEnd = view.idOrNew()
    marginStart = margin
    goneStartMargin = goneMargin
}

fun LP.endToStartOf(view: View, margin: Int = marginEnd, goneMargin: Int = goneEndMargin) {
    endToStart = view.idOrNew()
    marginEnd = margin
    goneEndMargin = goneMargin
}

fun LP.endToEndOf(view: View, margin: Int = marginEnd, goneMargin: Int = goneEndMargin) {
    endToEnd = view.idOrNew()
    marginEnd = margin
    goneEndMargin = goneMargin
}

fun LP.above(view: View, margin: Int = bottomMargin, goneMargin: Int = goneBottomMargin) = bottomToTopOf(view, margin, goneMargin)

fun LP.below(view: View, margin: Int = topMargin, goneMargin: Int = goneTopMargin) = topToBottomOf(view, margin, goneMargin)

fun LP.before(view: View, margin: Int = marginEnd, goneMargin: Int = goneEndMargin) = endToStartOf(view, margin, goneMargin)

fun LP.after(view: View, margin: Int = marginStart, goneMargin: Int = goneStartMargin) = startToEndOf(view, margin, goneMargin)

/** Adds a vertical guideline at begin/end px or at a fraction of the width, and gives it back. */
fun ConstraintLayout.verticalGuideline(
    @IdRes id: Int = View.generateViewId(),
    begin: Int = -1,
    end: Int = -1,
    percent: Float = -1f
): Guideline = Guideline(context).also { guideline ->
    guideline.id = id
    addView(guideline, LP(LP.WRAP_CONTENT, LP.MATCH_PARENT).apply {
        orientation = LP.VERTICAL
        guideBegin = begin
        guideEnd = end
        guidePercent = percent
    })
}
