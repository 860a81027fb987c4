/*
 * Builds a non-checkable chip with the R.string.all label in the medium font, so a tap never
 * toggles a checked state. setClickListener forwards each tap to a no-argument callback, and
 * createFilterChipView builds one from any Context.
 */
package app.shop.brand

import android.content.Context
import app.util.FontUtils
import com.google.android.material.chip.Chip
import ir.mimelin.android.R
import splitties.views.dsl.core.Ui

/**
 * A single chip that opens the full list ("all").
 */
class FilterChipView(override val ctx: Context) : Ui {

    override val root: Chip = Chip(ctx).apply {
        setText(R.string.all)
        typeface = FontUtils.medium(context)
        isCheckable = false
    }

    fun setClickListener(listener: () -> Unit) {
        root.setOnClickListener { listener() }
    }
}

fun Context.createFilterChipView(): FilterChipView = FilterChipView(this)
