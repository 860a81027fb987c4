package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import helpers.ContactsController.Contact

/** One row of the contact picker: the contact's name (or its search match) and first number, with a check box. */
class InviteUserCell(context: Context, hasCheckBox: Boolean) : LinearLayout(context) {
    private val nameView = TextView(context).apply { gravity = Gravity.RIGHT; textSize = 16f }
    private val phoneView = TextView(context).apply { gravity = Gravity.RIGHT; textSize = 13f }
    private val checkBox = CheckBox(context).apply { isClickable = false; isFocusable = false }

    private val dividerPaint = Paint().apply { color = Color.LTGRAY }
    private var needDivider = false

    /** The contact shown, or null before [setUser]. */
    var contact: Contact? = null
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        if (hasCheckBox) addView(checkBox, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(nameView)
            addView(phoneView)
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /** Shows [user]; [name] (a search match) replaces the contact's own name when given. */
    fun setUser(user: Contact, name: CharSequence?, divider: Boolean) {
        contact = user
        nameView.text = name ?: user.name.ifEmpty { user.phone.orEmpty() }
        phoneView.text = user.phone.orEmpty()
        needDivider = divider
        setWillNotDraw(!divider)
        invalidate()
    }

    /** A hairline under the row when [setUser] asked for a divider. */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (needDivider) canvas.drawLine(0f, height - 1f, width.toFloat(), height - 1f, dividerPaint)
    }

    fun setChecked(checked: Boolean, animated: Boolean) {
        checkBox.isChecked = checked
        if (!animated) checkBox.jumpDrawablesToCurrentState()
    }
}
