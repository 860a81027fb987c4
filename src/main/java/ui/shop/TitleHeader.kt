package ui.shop

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import splitties.views.dsl.core.Ui

/** A section header: one title line over a coloured background. */
interface TitleHeader : Ui {
    val titleView: TextView
}

fun createTitleHeader(context: Context, title: String, @ColorInt backgroundColor: Int): TitleHeader =
    object : TitleHeader {
        override val ctx: Context = context
        override val titleView: TextView = TextView(context).apply {
            text = title
            gravity = Gravity.CENTER
            setBackgroundColor(backgroundColor)
        }
        override val root: View get() = titleView
    }
