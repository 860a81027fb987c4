/*
 * Builds one card row that shows a store item: a rounded icon box, a title, a line of joined
 * categories and a product count. All child views are made once in property initializers and
 * placed by hand-built ConstraintLayout params in root. Its layout direction is fixed to RTL, so
 * "start" is always the right edge whatever the device locale. bind fills the same views for each
 * item and explicitly resets the icon and the visibility of categories, so values from a previous
 * item do not carry over when the row is reused.
 */
package app.ui.finesguide

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import ir.mimelin.android.R
import ui.shop.ListItem
import app.util.FontUtils
import app.util.dpToPx
import app.util.hide
import app.util.loadRoundedImageWithPlaceholderOptional
import app.util.show
import app.util.visibleOrGone
import splitties.resources.color
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded
import splitties.views.existingOrNewId

/**
 * Properties initialize in declaration order, and root uses all the child views, so root must stay
 * declared after them.
 */
class FinesGuideView(override val ctx: Context) : TypeProductDelegate {
    private val background: GradientDrawable =
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // dp are converted to pixels by multiplying with density: with density 2.0, 12dp
            // becomes a 24px radius.
            cornerRadius = ctx.resources.displayMetrics.density * 12f
            // toInt truncates the result, so at density 1.5 the 1dp stroke becomes 1px.
            setStroke((1 * ctx.resources.displayMetrics.density).toInt(), Color.parseColor("#1A51C8E5"))
        }

    private val iconView: ImageView =
        ctx.viewFactory.invoke(ImageView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            // Every view starts without an id; existingOrNewId in root assigns ids only to the
            // views that constraints point at.
            id = View.NO_ID
            setImageResource(R.drawable.vector_fines)
        }

    private val titleView: TextView =
        ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            setTextColor(context.color(R.color.textPrimary))
            typeface = FontUtils.primary(ctx)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        }

    private val categoriesView: TextView =
        ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            setTextColor(context.color(R.color.textThird))
            typeface = FontUtils.secondary(ctx)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        }

    private val iconContainer: FrameLayout = FrameLayout(ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        // The qualifier is needed because inside apply a plain "background" would refer to the
        // FrameLayout's own property.
        background = this@FinesGuideView.background
        val size = (context.resources.displayMetrics.density * 50).toInt()
        // These params size iconView inside the box at 50dp; root sizes the box itself at 62dp, so
        // the centered icon is inset (62 - 50) / 2 = 6dp on each side.
        val params = FrameLayout.LayoutParams(size, size)
        params.gravity = FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY
        params.gravity = Gravity.CENTER
        addView(iconView, params)
    }

    private val countView: TextView =
        ctx.viewFactory.invoke(TextView::class.java, ctx.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            typeface = FontUtils.medium(context)
            textSize = 12f
            setTextColor(context.color(R.color.secondaryTwo))
        }

    override val root: ConstraintLayout = ConstraintLayout(ctx.wrapCtxIfNeeded(0)).apply {
        id = View.NO_ID
        // With RTL fixed, start means right, so the icon box sits on the right and the count on
        // the left.
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        val density = context.resources.displayMetrics.density

        // Icon box: 62dp square, anchored to the parent's top and start
        val iconContainerSize = (62 * density).toInt()
        val iconContainerParams: ConstraintLayout.LayoutParams =
            lParams(iconContainerSize, iconContainerSize)
        val iconTopMargin = (12 * density).toInt()
        iconContainerParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        iconContainerParams.topMargin = iconTopMargin
        val iconStartMargin = (24 * density).toInt()
        iconContainerParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        // Relative margins only exist from API 17 on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            iconContainerParams.marginStart = iconStartMargin
        } else {
            iconContainerParams.leftMargin = iconStartMargin
        }
        // validate is called after the fields are set directly, so the layout reads the new
        // constraints.
        iconContainerParams.validate()
        addView(iconContainer, iconContainerParams)

        // Title: beside the icon, stretched to the parent's end
        val titleParams: ConstraintLayout.LayoutParams =
            lParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val titleTopMargin = (6 * density).toInt()
        // Gone margins, and any margin not set here, are read from the fresh params and written
        // back unchanged, so they keep their default values.
        val titleGoneTopMargin = titleParams.goneTopMargin
        // Top and bottom are both tied to the icon box, so the wrapped title is centered against
        // the 62dp box, pushed down by its 6dp top margin.
        titleParams.topToTop = iconContainer.existingOrNewId
        titleParams.topMargin = titleTopMargin
        titleParams.goneTopMargin = titleGoneTopMargin
        val titleBottomMargin = titleParams.bottomMargin
        val titleGoneBottomMargin = titleParams.goneBottomMargin
        titleParams.bottomToBottom = iconContainer.existingOrNewId
        titleParams.bottomMargin = titleBottomMargin
        titleParams.goneBottomMargin = titleGoneBottomMargin
        val titleStartMargin = (12 * density).toInt()
        val titleGoneStartMargin = titleParams.goneStartMargin
        titleParams.startToEnd = iconContainer.existingOrNewId
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            titleParams.marginStart = titleStartMargin
        } else {
            titleParams.leftMargin = titleStartMargin
        }
        titleParams.goneStartMargin = titleGoneStartMargin
        val titleEndMargin = (16 * density).toInt()
        titleParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            titleParams.marginEnd = titleEndMargin
        } else {
            titleParams.rightMargin = titleEndMargin
        }
        titleParams.validate()
        addView(titleView, titleParams)

        // Categories: below the title, beside the icon
        val categoriesParams: ConstraintLayout.LayoutParams =
            lParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val categoriesTopMargin = (4 * density).toInt()
        val categoriesGoneTopMargin = categoriesParams.goneTopMargin
        // Categories hang from the title's bottom rather than from the icon, so a title that wraps
        // onto more lines pushes them down.
        categoriesParams.topToBottom = titleView.existingOrNewId
        categoriesParams.topMargin = categoriesTopMargin
        categoriesParams.goneTopMargin = categoriesGoneTopMargin
        val categoriesStartMargin = (12 * density).toInt()
        val categoriesGoneStartMargin = categoriesParams.goneStartMargin
        categoriesParams.startToEnd = iconContainer.existingOrNewId
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            categoriesParams.marginStart = categoriesStartMargin
        } else {
            categoriesParams.leftMargin = categoriesStartMargin
        }
        categoriesParams.goneStartMargin = categoriesGoneStartMargin
        categoriesParams.validate()
        addView(categoriesView, categoriesParams)

        // Count: spans from the title's top to the categories' bottom, at the parent's end
        val countParams: ConstraintLayout.LayoutParams =
            lParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val countTopMargin = countParams.topMargin
        val countGoneTopMargin = countParams.goneTopMargin
        // Tied to the title's top and the categories' bottom, the count is centered vertically on
        // the text block, not on the icon.
        countParams.topToTop = titleView.existingOrNewId
        countParams.topMargin = countTopMargin
        countParams.goneTopMargin = countGoneTopMargin
        val countBottomMargin = countParams.bottomMargin
        val countGoneBottomMargin = countParams.goneBottomMargin
        countParams.bottomToBottom = categoriesView.existingOrNewId
        countParams.bottomMargin = countBottomMargin
        countParams.goneBottomMargin = countGoneBottomMargin
        // In RTL the parent's end is its left edge, so the count sits 24dp in from the left.
        val countEndMargin = (24 * density).toInt()
        countParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            countParams.marginEnd = countEndMargin
        } else {
            countParams.rightMargin = countEndMargin
        }
        countParams.validate()
        addView(countView, countParams)
    }

    override fun bind(data: ListItem.StoreItem) {
        titleView.text = data.store.title
        // The default icon is set first so that an item without an icon does not keep the previous
        // item's image.
        iconView.setImageResource(R.drawable.vector_fines)
        data.store.icon?.apply {
            // The image loads with corners rounded to 12dp, converted through dpToPx.
            iconView.loadRoundedImageWithPlaceholderOptional(this, ctx.dpToPx(12f))
        }
        // A count of 0 hides the view, a count of 5 shows 5 followed by the fixed suffix, and a
        // null count hides it through the run branch.
        data.store.numberOfProducts?.apply {
            countView.text = "$this کالا"
            countView.visibleOrGone(this != 0)
        } ?: run {
            countView.hide()
        }
        // Categories are shown first because an earlier bind may have hidden them; each branch
        // below hides them again when there is nothing to show.
        categoriesView.show()
        data.store.productCategories?.let { category ->
            if (category.isEmpty().not()) {
                // joinToString uses ", " as its default separator, so ["a", "b"] becomes "a, b".
                category.joinToString()?.apply {
                    categoriesView.text = this
                } ?: categoriesView.hide()
            } else categoriesView.hide()
        } ?: run { categoriesView.hide() }
    }

}
