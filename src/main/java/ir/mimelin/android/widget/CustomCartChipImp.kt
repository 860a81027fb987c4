package ir.mimelin.android.widget

import android.content.Context
import app.cart.summary.CartChip
import com.google.android.material.chip.Chip

/** A cart chip: its title with a count (as the shop's cart button writes it), an icon, and a tag that names it. */
class CustomCartChipImp(override val ctx: Context) : CartChip {
    override val root = Chip(ctx)

    override fun setChipTag(chipTag: String) {
        root.tag = chipTag
    }

    override fun setTitle(textRes: String, number: Int) {
        root.text = String.format("%s (%s)", textRes, number)
    }

    override fun setIcon(icon: Int) {
        root.setChipIconResource(icon)
    }
}
