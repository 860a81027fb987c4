package app.util

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window

/** Plain dialogs around a ready-made content view. */
object DialogFactory {

    /** Same as [create]. */
    fun createDialog(context: Context, view: View): Dialog? = create(context, view)

    /** A dialog with [view] as content, no title, transparent window background; not shown yet. */
    fun create(context: Context, view: View): Dialog? {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        (view.parent as? ViewGroup)?.removeView(view)
        dialog.setContentView(view)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    /** As [create], and shown at once. */
    fun showDialog(context: Context, view: View): Dialog? = create(context, view)?.also { it.show() }
}
