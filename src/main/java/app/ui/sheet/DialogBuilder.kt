/*
 * Collects dialog settings through chained setters and builds an AlertDialog only when show is
 * called. Several setters are aliases that write the same field. show merges the message, with its
 * starred parts made bold, and the extra message into one body. It colors the title if a title
 * color was set, and wires the confirm button to dismiss and then run the stored callback, while
 * cancel only dismisses. The confirm color is applied to the button after the dialog is shown.
 */
package app.ui.sheet

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/**
 * A confirm dialog: optional title, message (text between `*` marks is shown bold), an optional
 * extra message, a confirm button (its text and color settable) and the platform's cancel button.
 * The callback runs only on confirm.
 */
class DialogBuilder(private val context: Context) {

    /**
     * Runs once per confirm tap, after the dialog has been dismissed.
     */
    interface ConfirmCallback {
        fun onConfirm()
    }

    private var title: CharSequence? = null
    @ColorInt private var titleColor: Int? = null
    private var message: CharSequence? = null
    private var extraMessage: CharSequence? = null
    /**
     * The confirm text defaults to the platform OK string, read when the builder is made.
     */
    private var confirmText: CharSequence = context.getString(android.R.string.ok)
    @ColorInt private var confirmColor: Int? = null
    private var callback: ConfirmCallback? = null

    fun setTitle(@StringRes res: Int) = apply { title = context.getString(res) }
    /**
     * Alias setters write the same field as their primary setter, so whichever call comes last
     * wins.
     */
    fun setTitleRes(@StringRes res: Int) = setTitle(res)
    fun setTitleColor(@ColorInt color: Int) = apply { titleColor = color }
    fun setMessage(text: CharSequence?) = apply { message = text }
    fun setDescription(text: CharSequence?) = setMessage(text)
    fun setExtraMessage(text: CharSequence?) = apply { extraMessage = text }

    fun setPositiveButton(@StringRes res: Int) = apply { confirmText = context.getString(res) }
    fun setPositiveText(@StringRes res: Int) = setPositiveButton(res)
    fun setButtonText(@StringRes res: Int) = setPositiveButton(res)
    fun setConfirmText(@StringRes res: Int) = setPositiveButton(res)
    fun setPositiveColor(@ColorInt color: Int) = apply { confirmColor = color }
    fun setButtonColor(@ColorInt color: Int) = setPositiveColor(color)

    fun setConfirmCallback(callback: ConfirmCallback) = apply { this.callback = callback }
    fun setOnConfirmListener(callback: ConfirmCallback) = setConfirmCallback(callback)

    /** "*bold* rest" → the marked part bold, marks removed. */
    private fun withBold(text: CharSequence): CharSequence {
        // Each star toggles the bold state and is dropped. An opening star records the builder's
        // current length, and a closing star spans bold from there to the current length. For
        // "a*bc*d" the result is "abcd" with bold over indices 1 to 3. After an odd number of
        // stars, the text past the last star is appended with no span.
        val builder = SpannableStringBuilder()
        var bold = false
        var start = 0
        for (c in text) {
            if (c == '*') {
                if (bold) builder.setSpan(StyleSpan(Typeface.BOLD), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                else start = builder.length
                bold = !bold
            } else {
                builder.append(c)
            }
        }
        return builder
    }

    fun show(): AlertDialog {
        val body = SpannableStringBuilder()
        message?.let { body.append(withBold(it)) }
        extraMessage?.let {
            // The blank line is added only between two parts, so an extra message given alone
            // starts the body with no leading break. The extra message is appended as given, with
            // no star handling.
            if (body.isNotEmpty()) body.append("\n\n")
            body.append(it)
        }
        val shownTitle = title?.let { text ->
            val color = titleColor ?: return@let text
            SpannableStringBuilder(text).apply {
                setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        val dialog = AlertDialog.Builder(context)
            .setTitle(shownTitle)
            .setMessage(body)
            .setPositiveButton(confirmText) { d, _ ->
                d.dismiss()
                // The dialog is dismissed first and the callback runs after it, only on the
                // confirm button.
                callback?.onConfirm()
            }
            .setNegativeButton(android.R.string.cancel) { d, _ -> d.dismiss() }
            .create()
        dialog.show()
        // The button is looked up on the shown dialog, and the safe call skips the color if no
        // positive button is returned.
        confirmColor?.let { dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setTextColor(it) }
        return dialog
    }
}
