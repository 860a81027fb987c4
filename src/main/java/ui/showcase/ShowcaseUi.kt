/*
 * Builds, in code, the item views of the main showcase list as splitties Ui holders: a wallet row
 * with balance and add-credit button, icon-and-title tiles, section titles, a sideways picture
 * slider, fixed-height frames, titled sideways item rows, and plain spacer, image and text views.
 * ShowcaseUiFactory creates each holder; callers then fill them through bindItem, setSlider and
 * setItems, where the latter two clear and rebuild their child views on each call. Sizes given in
 * dp become pixels through the shared px helper.
 */
package ui.showcase

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import app.section.ItemModel
import coil.load
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.data.model.api.element.Element
import ir.mimelin.android.R
import splitties.views.dsl.core.Ui

/**
 * Multiplies by screen density and truncates; e.g. 6 dp at density 2.625 is 15.75, so 15 px.
 */
private fun Context.px(dp: Number): Int = (dp.toFloat() * resources.displayMetrics.density).toInt()

/**
 * The wallet row of the main showcase: the balance ([titleView]) and the add-credit [button] in a
 * frame; the frame itself opens the wallet.
 */
class ActionButtonUi(override val ctx: Context) : Ui {
    val titleView = TextView(ctx).apply {
        gravity = Gravity.CENTER_VERTICAL or Gravity.START
        textSize = 16f
    }
    val button = MaterialButton(ctx).apply {
        text = ctx.getString(R.string.increase_credit, "")
    }
    override val root = FrameLayout(ctx).apply {
        setBackgroundColor(Color.WHITE)
        // The title fills the frame's height and its CENTER_VERTICAL text gravity centres the text
        // in it; the button instead sits at the end, centred by its layout gravity.
        addView(titleView, FrameLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT).apply {
            gravity = Gravity.START
            marginStart = ctx.px(16)
        })
        addView(button, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            marginEnd = ctx.px(8)
        })
    }

    /** The add-credit button's click. */
    fun setOnClickListener(listener: (View) -> Unit) = button.setOnClickListener(listener)
}

/** A wallet row made on this view's context, [init] run on it before it is returned. */
fun View.walletItem(init: ActionButtonUi.() -> Unit = {}): ActionButtonUi = ActionButtonUi(context).apply(init)

/**
 * One showcase tile: icon over title ([bindItem]), or, for text rows, the [button] alone; the whole
 * tile ([clickableView]) takes the click.
 */
class ButtonLayout(override val ctx: Context) : Ui {
    // Icon and title start GONE and only bindItem shows them, so an unbound tile shows just the
    // button.
    val iconView = ImageView(ctx).apply {
        // Generated ids are needed because the constraints below refer to views by id.
        id = View.generateViewId()
        visibility = View.GONE
    }
    val titleView = TextView(ctx).apply {
        id = View.generateViewId()
        visibility = View.GONE
        gravity = Gravity.CENTER
        textSize = 12f
    }
    val button = MaterialButton(ctx, null, com.google.android.material.R.attr.materialButtonOutlinedStyle).apply {
        id = View.generateViewId()
    }
    override val root = ConstraintLayout(ctx).apply {
        addView(iconView, ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topMargin = ctx.px(12)
        })
        // Width 0 with start and end tied to the parent makes the title span the tile's width,
        // below the icon.
        addView(titleView, ConstraintLayout.LayoutParams(0, WRAP_CONTENT).apply {
            topToBottom = iconView.id
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            topMargin = ctx.px(6)
            bottomMargin = ctx.px(12)
        })
        addView(button, ConstraintLayout.LayoutParams(0, 0).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        })
    }
    val clickableView: View get() = root

    fun bindItem(@StringRes titleRes: Int, @DrawableRes drawableRes: Int, position: Int, iconSize: Int) {
        button.visibility = View.GONE
        iconView.visibility = View.VISIBLE
        titleView.visibility = View.VISIBLE
        iconView.setImageResource(drawableRes)
        // A positive iconSize sets both width and height to that many pixels; 0 or less keeps
        // WRAP_CONTENT. Reassigning layoutParams makes the view apply the new size.
        if (iconSize > 0) iconView.layoutParams = iconView.layoutParams.apply {
            width = iconSize
            height = iconSize
        }
        titleView.setText(titleRes)
        // The position is kept in the root's tag, where a click on clickableView can read it back
        // from the view.
        root.tag = position
    }
}

/** A section title. */
class TitleUi(override val ctx: Context) : Ui {
    override val root = TextView(ctx).apply {
        textSize = 16f
        gravity = Gravity.START
    }

    fun setTitle(@StringRes titleRes: Int) = root.setText(titleRes)

    fun setTitleText(title: String) {
        root.text = title
    }
}

/** A row of element pictures that scrolls sideways; a tap gives the element. */
class SliderUi(override val ctx: Context) : Ui {
    /**
     * A HorizontalScrollView takes a single child, so the pictures go into this inner row.
     */
    private val row = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL }
    override val root = HorizontalScrollView(ctx).apply {
        isHorizontalScrollBarEnabled = false
        addView(row, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
    }

    fun setSlider(data: ItemModel.CarouselItem, onClick: (Element) -> Unit) {
        // Old pictures are removed first, so binding a recycled holder again does not stack them.
        row.removeAllViews()
        data.elements.forEach { element ->
            row.addView(ImageView(ctx).apply {
                adjustViewBounds = true
                scaleType = ImageView.ScaleType.FIT_CENTER
                // Uses the element's picture URL, falling back to its image URL; the placeholder
                // shows while loading.
                load(element.picture?.url ?: element.image?.url) { placeholder(R.drawable.ic_place_holder) }
                setOnClickListener { onClick(element) }
            }, LinearLayout.LayoutParams(ctx.px(280), WRAP_CONTENT).apply {
                // Each picture is 280 dp wide with 8 dp on both sides, so neighbours sit 16 dp
                // apart; at density 2 that is 560 px wide and 32 px apart.
                marginStart = ctx.px(8)
                marginEnd = ctx.px(8)
            })
        }
        // Scrolls only for a valid child index; with 3 pictures, 0 to 2 scroll while 3 or -1 are
        // ignored.
        if (data.currentItem in 0 until row.childCount) {
            // Posted so it runs after layout, once the child's left offset is known.
            root.post { root.scrollTo(row.getChildAt(data.currentItem).left, 0) }
        }
    }
}

/** An empty frame, [height] pixels tall until a holder sets its own size. */
class LayoutUi(override val ctx: Context, height: Int) : Ui {
    override val root = FrameLayout(ctx).apply {
        // The root gets these params before it has a parent, with the width matching the parent.
        layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, height)
    }
}

/** A plain view for the given root. */
private class ViewUi(override val ctx: Context, override val root: View) : Ui

/** Builds the item views of the main showcase list (one per view type of ItemAdapter). */
object ShowcaseUiFactory {

    /**
     * Same as View.walletItem but with an explicit context: the row is built, passed to configure,
     * then returned.
     */
    fun walletItem(ctx: Context, configure: (ActionButtonUi) -> Unit): ActionButtonUi =
        ActionButtonUi(ctx).also(configure)

    fun buttonLayout(ctx: Context) = ButtonLayout(ctx)

    fun layout(ctx: Context, height: Int) = LayoutUi(ctx, height)

    fun title(ctx: Context) = TitleUi(ctx)

    fun spacer(ctx: Context): Ui = ViewUi(ctx, View(ctx))

    /** An image view; [drawableRes] is shown first unless it is -1. */
    fun image(ctx: Context, @DrawableRes drawableRes: Int): Ui = ViewUi(ctx, ImageView(ctx).apply {
        // adjustViewBounds lets the view take the drawable's aspect ratio; with -1 it starts
        // empty.
        adjustViewBounds = true
        if (drawableRes != -1) setImageResource(drawableRes)
    })

    /** A centred text row that shows [textRes]. */
    fun scrollUp(ctx: Context, @StringRes textRes: Int): Ui = ViewUi(ctx, TextView(ctx).apply {
        gravity = Gravity.CENTER
        setText(textRes)
    })

    fun slider(ctx: Context) = SliderUi(ctx)
}

/**
 * A titled showcase row: [titleView], an "all" button ([moreButton], hidden until [setMore] gives
 * it a click) and a sideways-scrolling [row] of item views.
 */
class RowUi(override val ctx: Context) : Ui {
    val titleView = TextView(ctx).apply { textSize = 15f }
    val moreButton = MaterialButton(ctx, null, com.google.android.material.R.attr.borderlessButtonStyle).apply {
        setText(R.string.all)
        visibility = View.GONE
    }
    val row = LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL }
    override val root = LinearLayout(ctx).apply {
        orientation = LinearLayout.VERTICAL
        addView(FrameLayout(ctx).apply {
            addView(titleView, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.START or Gravity.CENTER_VERTICAL))
            addView(moreButton, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.END or Gravity.CENTER_VERTICAL))
        }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            // Only the header gets 16 dp side margins; the scrolling row runs edge to edge.
            marginStart = ctx.px(16)
            marginEnd = ctx.px(16)
        })
        addView(HorizontalScrollView(ctx).apply {
            isHorizontalScrollBarEnabled = false
            addView(row, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
        }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
    }

    fun setMore(onClick: (() -> Unit)?) {
        // A null click hides the button; a listener is set either way and does nothing when
        // onClick is null.
        moreButton.visibility = if (onClick == null) View.GONE else View.VISIBLE
        moreButton.setOnClickListener { onClick?.invoke() }
    }

    /** Replaces the row's items; each is a picture (address [image]) over an optional [label]. */
    fun <T> setItems(items: List<T>, widthDp: Int, image: (T) -> String?, label: (T) -> String?, onClick: (T) -> Unit) {
        // Old items are removed first, so each call leaves exactly the given items.
        row.removeAllViews()
        items.forEach { item ->
            row.addView(LinearLayout(ctx).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                addView(ImageView(ctx).apply {
                    adjustViewBounds = true
                    load(image(item)) { placeholder(R.drawable.ic_place_holder) }
                }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
                // A null label adds no TextView, leaving the picture alone in the item.
                label(item)?.let { text ->
                    addView(TextView(ctx).apply {
                        this.text = text
                        gravity = Gravity.CENTER
                        textSize = 12f
                    }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
                }
                // The whole item column takes the click, not only the picture.
                setOnClickListener { onClick(item) }
            }, LinearLayout.LayoutParams(ctx.px(widthDp), WRAP_CONTENT).apply {
                // Each item is widthDp wide plus 8 dp per side; e.g. widthDp 100 at density 3
                // gives 300 px items 48 px apart.
                marginStart = ctx.px(8)
                marginEnd = ctx.px(8)
            })
        }
    }
}
