/*
 * Lays out a padded vertical card: a centered title, a centered description, then two clickable
 * rows, each an icon beside a label. setData fills all six parts from resource ids. Callers attach
 * their click handlers to the two public rows. The same view can be placed in a dialog by its
 * owner, or shown on its own through show, which builds a bottom sheet on first use and reuses it
 * afterwards. hide dismisses that sheet.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A title, a description and two choices (sendInvitationLayout first, inviteFriendsLayout second),
 * each with an icon and a label. It is used as a dialog's view, or shown by itself in a bottom
 * sheet through show and hide.
 */
class DialogFragmentInvitation(context: Context) : LinearLayout(context) {

    private val titleView = TextView(context).apply { gravity = Gravity.CENTER }
    private val descriptionView = TextView(context).apply { gravity = Gravity.CENTER }
    private val primaryIcon = ImageView(context)
    private val primaryTitle = TextView(context)
    private val secondaryIcon = ImageView(context)
    private val secondaryTitle = TextView(context)

    /**
     * Declared after the icons and titles because Kotlin initialises properties in order and
     * choiceRow adds those views; moving it above them would pass null views. Public so callers
     * can set click listeners on the rows.
     */
    val sendInvitationLayout: LinearLayout = choiceRow(primaryIcon, primaryTitle)
    val inviteFriendsLayout: LinearLayout = choiceRow(secondaryIcon, secondaryTitle)

    /**
     * Null until the first show; hide relies on that to do nothing before then.
     */
    private var sheet: BottomSheetDialog? = null

    init {
        orientation = VERTICAL
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(titleView)
        addView(descriptionView)
        addView(sendInvitationLayout)
        addView(inviteFriendsLayout)
    }

    /**
     * Each row puts the icon first and lets the title take the remaining width through weight 1,
     * with a 12 dp start margin. The rows are clickable so they show press feedback.
     */
    private fun choiceRow(icon: ImageView, title: TextView) = LinearLayout(context).apply {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        isClickable = true
        addView(icon)
        addView(title, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = padding })
    }

    /**
     * Every argument is a resource id: the first two are strings for the header, then the two row
     * labels, then the two row icons.
     */
    fun setData(
        invitationTitle: Int,
        invitationDescription: Int,
        btnTitle: Int,
        secondaryBtnTitle: Int,
        iconRes: Int,
        secondaryIconRes: Int
    ) {
        titleView.setText(invitationTitle)
        descriptionView.setText(invitationDescription)
        primaryTitle.setText(btnTitle)
        secondaryTitle.setText(secondaryBtnTitle)
        primaryIcon.setImageResource(iconRes)
        secondaryIcon.setImageResource(secondaryIconRes)
    }

    /** Shows this view in a bottom sheet, made on the first call. */
    fun show() {
        val dialog = sheet ?: BottomSheetDialog(context).also {
            (parent as? ViewGroup)?.removeView(this)
            it.setContentView(this)
            sheet = it
        }
        dialog.show()
    }

    /**
     * Safe to call before show: with no sheet yet it does nothing.
     */
    fun hide() {
        sheet?.dismiss()
    }
}
