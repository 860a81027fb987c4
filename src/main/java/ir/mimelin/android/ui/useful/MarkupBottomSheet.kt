/*
 * Assembles the guide sheet in code on each call to show(), from fields that the chained setters
 * store. Every alias forwards to one of five setters (title, button text, markups, button click,
 * dismiss), so aliases can be mixed and the last call wins; showSheet and display forward to show.
 * show() builds the views, wires the button to run the click callback and then dismiss, attaches
 * the dismiss callback to the dialog, shows it and returns it.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import coil.load
import com.google.android.material.bottomsheet.BottomSheetDialog
import markup.MarkupResponse

/**
 * A bottom sheet that shows a guide: a title, the markups (each a title, a description and an
 * optional image, one under the other) and one button that closes the sheet. The setters chain;
 * show() builds the sheet from what was set.
 */
class MarkupBottomSheet(private val context: Context) {

    /**
     * An empty title still adds an empty bold line at the top.
     */
    private var title: String = ""
    /**
     * Null means the platform's OK string is used for the button.
     */
    private var buttonText: String? = null
    private var markups: List<MarkupResponse.Markup> = emptyList()
    private var onButtonClick: (() -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null

    fun setTitle(title: String): MarkupBottomSheet = apply { this.title = title }
    fun withTitle(title: String): MarkupBottomSheet = setTitle(title)

    fun setButtonText(text: String): MarkupBottomSheet = apply { buttonText = text }
    fun setButtonTitle(text: String): MarkupBottomSheet = setButtonText(text)
    fun setOkText(text: String): MarkupBottomSheet = setButtonText(text)
    fun withButtonText(text: String): MarkupBottomSheet = setButtonText(text)

    fun setMarkups(markups: List<MarkupResponse.Markup>?): MarkupBottomSheet =
        apply { this.markups = markups.orEmpty() }
    fun setItems(markups: List<MarkupResponse.Markup>?): MarkupBottomSheet = setMarkups(markups)
    fun withItems(markups: List<MarkupResponse.Markup>?): MarkupBottomSheet = setMarkups(markups)
    fun withMarkups(markups: List<MarkupResponse.Markup>?): MarkupBottomSheet = setMarkups(markups)

    /** Runs when the button is tapped (the sheet closes as well). */
    fun setOnButtonClick(listener: () -> Unit): MarkupBottomSheet = apply { onButtonClick = listener }
    fun setOnButtonClickListener(listener: () -> Unit): MarkupBottomSheet = setOnButtonClick(listener)
    fun setOnOkClick(listener: () -> Unit): MarkupBottomSheet = setOnButtonClick(listener)
    fun setOnOkListener(listener: () -> Unit): MarkupBottomSheet = setOnButtonClick(listener)
    fun withOnButtonClick(listener: () -> Unit): MarkupBottomSheet = setOnButtonClick(listener)

    /** Runs whenever the sheet closes, by the button or otherwise. */
    fun setOnDismiss(listener: () -> Unit): MarkupBottomSheet = apply { onDismiss = listener }
    fun setOnDismissListener(listener: () -> Unit): MarkupBottomSheet = setOnDismiss(listener)
    fun withOnDismiss(listener: () -> Unit): MarkupBottomSheet = setOnDismiss(listener)

    fun show(): BottomSheetDialog {
        val dialog = BottomSheetDialog(context)
        val padding = dp(16)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        content.addView(TextView(context).apply {
            text = title
            gravity = Gravity.CENTER
            setTypeface(typeface, Typeface.BOLD)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        })
        // Each part of a markup is added only when non-empty, so a markup whose three parts are
        // all missing or empty adds nothing.
        for (markup in markups) {
            if (!markup.title.isNullOrEmpty()) {
                content.addView(TextView(context).apply {
                    text = markup.title
                    setTypeface(typeface, Typeface.BOLD)
                    // The top padding separates each markup's title from whatever is above it.
                    setPadding(0, padding, 0, 0)
                })
            }
            if (!markup.description.isNullOrEmpty()) {
                content.addView(TextView(context).apply { text = markup.description })
            }
            if (!markup.image.isNullOrEmpty()) {
                content.addView(ImageView(context).apply {
                    adjustViewBounds = true
                    // Coil loads the image asynchronously; with adjustViewBounds, a match-parent
                    // width and a wrap-content height, the view keeps the image's aspect ratio.
                    load(markup.image)
                }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
        }
        content.addView(Button(context).apply {
            text = buttonText ?: context.getString(android.R.string.ok)
            setOnClickListener {
                // The click callback runs before dismiss, so onDismiss, if set, runs after it.
                onButtonClick?.invoke()
                dialog.dismiss()
            }
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = padding
        })
        dialog.setContentView(ScrollView(context).apply { addView(content) })
        dialog.setOnDismissListener { onDismiss?.invoke() }
        dialog.show()
        // Returned so the caller can close or observe it; calling show() again builds a second,
        // separate dialog.
        return dialog
    }

    fun showSheet(): BottomSheetDialog = show()
    fun display(): BottomSheetDialog = show()

    /**
     * The result is truncated: 16 at density 1.33 gives 21.28, stored as 21 pixels.
     */
    private fun dp(value: Int): Int = (value * context.resources.displayMetrics.density).toInt()
}
