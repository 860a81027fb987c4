/*
 * Builds a section header as one centred TextView with a given title and background color through
 * the splitties Ui interface; createTitleHeader is a plain factory for it.
 */
package ui.shop

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import androidx.annotation.ColorInt
import splitties.views.dsl.core.Ui

/** A one-line section header: [title] on a [backgroundColor] band. */
class TitleHeader(override val ctx: Context, title: String, @ColorInt backgroundColor: Int) : Ui {
    override val root = TextView(ctx).apply {
        text = title
        gravity = Gravity.CENTER
        // Text size 14 here is in sp, the TextView default unit.
        textSize = 14f
        setBackgroundColor(backgroundColor)
    }
}

fun createTitleHeader(ctx: Context, title: String, @ColorInt backgroundColor: Int): TitleHeader =
    TitleHeader(ctx, title, backgroundColor)
