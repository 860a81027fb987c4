/*
 * Lays out a header in a ConstraintLayout: a bullet, an icon, a small spacer and a title side by
 * side, with a subtitle under them. Every child gets a generated id and is added first. Only then
 * is a ConstraintSet cloned from the layout, wired and applied, because the set works by view id
 * and copies only the children already present. Callers fill in the public icon and text views.
 */
package ir.mimelin.android.ui.shop.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import ir.mimelin.android.widget.HSTextView
import org.jetbrains.anko.dip
import app.util.dp

class HeaderView(context: Context) : ConstraintLayout(context) {

    val iv: ImageView
    val tvTitle: HSTextView
    val tvSubTitle: HSTextView
    private val bullet: View
    val spacer: View

    init {

        // With right-to-left layout, START is the right edge, so from the right the row reads
        // bullet, icon, spacer, title.
        layoutDirection = LAYOUT_DIRECTION_RTL
        id = generateViewId()

        iv = ImageView(context).apply {
            id = generateViewId()
        }
        tvTitle = HSTextView(
                context,
                2131296263,
                12f,
                2131099795
        ).apply {
            id = generateViewId()
        }
        tvSubTitle = HSTextView(
                context,
                2131296264,
                12f,
                2131099804
        ).apply {
            id = generateViewId()
        }
        bullet = View(context).apply {
            id = generateViewId()
        }
        spacer = View(context).apply {
            id = generateViewId()
        }

        addView(iv, ViewGroup.LayoutParams(dip(24), dip(24)))
        addView(tvTitle)
        addView(tvSubTitle)
        addView(bullet, ViewGroup.LayoutParams(dip(16), dip(24)))
        addView(spacer, ViewGroup.LayoutParams(dip(8), dip(8)))

        ConstraintSet().apply {
            clone(this@HeaderView)

            connect(bullet.id, TOP, PARENT_ID, TOP, dp(16))
            connect(bullet.id, START, PARENT_ID, START)

            // Tying both icon edges to the title with equal margins centres the icon on the
            // title's height.
            connect(iv.id, TOP, tvTitle.id, TOP, dp(16))
            connect(iv.id, BOTTOM, tvTitle.id, BOTTOM, dp(16))
            connect(iv.id, START, bullet.id, END)

            connect(spacer.id, TOP, PARENT_ID, TOP, dp(16))
            connect(spacer.id, START, iv.id, END)

            connect(tvTitle.id, TOP, PARENT_ID, TOP, dp(16))
            connect(tvTitle.id, START, spacer.id, END)

            // The subtitle starts at the bullet's end, so it lines up under the icon rather than
            // under the title.
            connect(tvSubTitle.id, TOP, tvTitle.id, BOTTOM, dp(8))
            connect(tvSubTitle.id, START, bullet.id, END)

        }.applyTo(this)
    }
}
