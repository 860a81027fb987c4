package ir.mimelin.android.widget

import android.content.Context
import android.os.Build
import android.view.View
import androidx.appcompat.widget.AppCompatEditText

/** The contact picker's search field: its hint can be hidden while chips are shown, its cursor hidden while they move. */
open class EditTextBoldCursor(context: Context) : AppCompatEditText(context) {
    private var hintText: CharSequence? = null

    fun setAllowDrawCursor(allow: Boolean) {
        isCursorVisible = allow
    }

    fun setHintText(text: CharSequence?) {
        hintText = text
        hint = text
    }

    fun setHintVisible(visible: Boolean) {
        hint = if (visible) hintText else null
    }

    fun setHintColor(color: Int) {
        setHintTextColor(color)
    }

    fun setCursorColor(color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) textCursorDrawable?.setTint(color)
    }

    /** Lays the hint out right to left when it starts with right-to-left text. */
    fun setSupportRtlHint(support: Boolean) {
        textDirection = if (support) View.TEXT_DIRECTION_FIRST_STRONG else View.TEXT_DIRECTION_INHERIT
    }
}
