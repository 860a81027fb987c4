/*
 * Shows one store as a 64dp square, centre-cropped icon above a single-line, centred title 72dp
 * wide. bindCard sets the title, starts loading the icon with a placeholder and replaces the
 * card's click listener. bind adapts a StoreDetailItem row to bindCard, turning null title, icon
 * or shop id into empty strings, and reports the whole row rather than the id. reset clears the
 * text and image before reuse.
 */
package app.shop.brand

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.finesguide.BrandItemUi
import app.util.FontUtils
import coil.load
import ir.mimelin.android.R
import splitties.dimensions.dip
import ui.shop.ListItem

/**
 * A store's card: its icon over its title; a tap reports the store's id (or, as a row of the paged
 * lists, the row to [onItemClickListener]).
 */
class StoreCardView(override val ctx: Context, private val onItemClickListener: (ListItem) -> Unit = {}) : BrandItemUi {

    private val iconView = ImageView(ctx).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    private val titleView = TextView(ctx).apply {
        textSize = 12f
        gravity = Gravity.CENTER
        maxLines = 1
        typeface = FontUtils.regular(context)
    }

    override val root: LinearLayout = LinearLayout(ctx).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        addView(iconView, LinearLayout.LayoutParams(dip(64), dip(64)))
        addView(titleView, LinearLayout.LayoutParams(dip(72), LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            topMargin = dip(4)
        })
    }

    fun bindCard(title: String, icon: String, id: String, onClickListener: (storeId: String) -> Unit) {
        titleView.text = title
        iconView.load(icon) { placeholder(R.drawable.ic_place_holder) }
        // Setting a listener replaces the earlier one, so a reused card reports only the id from
        // its latest bind.
        root.setOnClickListener { onClickListener(id) }
    }

    override fun bind(data: ListItem.StoreDetailItem) =
        bindCard(data.store.title.orEmpty(), data.store.icon.orEmpty(), data.store.shopId.orEmpty()) { onItemClickListener(data) }

    override fun reset() {
        titleView.text = ""
        // Only text and image are cleared; the click listener from the last bind stays until the
        // next one.
        iconView.setImageDrawable(null)
    }
}
