/*
 * Builds a non-cancelable alert dialog entirely in code. Chained setters store a title, body text,
 * image URL, link, item id, stroke color and three click callbacks, and onCreate reads them to
 * assemble a stroked card holding an optional title bar, an optional 16:9 image, optional body
 * text and a row of two equal-width buttons. The title, body, image and stroke color are read only
 * while onCreate builds the views, so they must be set before the dialog is first shown. The item
 * id, link and callbacks are read at click time. Each click goes through a private handler that
 * passes the item id (and, for confirm, the link) to its callback, and dismisses the dialog itself
 * only when a needed value or callback is missing.
 */
package dialog

import android.app.AlertDialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import ir.mimelin.android.R
import app.ui.layout.createIconButton
import app.util.FontUtils
import splitties.resources.color
import splitties.views.centerText
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded
import splitties.views.dsl.material.MaterialComponentsStyles
import app.util.loadRoundedImage

/**
 * Supplies its own title, body and buttons through setContentView instead of using AlertDialog's
 * built-in title, message and button slots.
 */
class StyledAlertDialog(context: Context) : AlertDialog(context) {

    /**
     * When null, the whole title card is left out, including the close button, which is the only
     * view that fires positiveListener.
     */
    private var title: String? = null
    private var bodyText: String? = null
    /**
     * Used for both the card stroke and the close icon tint; stays red unless setStrokeColor
     * parses a new value before onCreate.
     */
    private var strokeColor: Int = Color.RED
    /**
     * When null, no image block is built; otherwise the string goes to loadRoundedImage.
     */
    private var imageUrl: String? = null
    /**
     * Required together with itemId for confirm to reach confirmListener; when either is missing,
     * confirm only dismisses.
     */
    private var linkUrl: String? = null
    /**
     * Passed to every callback; while it is null, every button dismisses the dialog without
     * calling any callback.
     */
    private var itemId: String? = null
    /**
     * Fired only by the close button in the title card.
     */
    private var positiveListener: ((StyledAlertDialog, String) -> Unit)? = null
    /**
     * Fired by the negative button, the first button added to the row.
     */
    private var negativeListener: ((StyledAlertDialog, String) -> Unit)? = null
    /**
     * Fired by the confirm button with the link URL first and the item id second.
     */
    private var confirmListener: ((StyledAlertDialog, String, String) -> Unit)? = null

    /**
     * Sets the title for the dialog.
     *
     * @param title The title to be displayed in the dialog.
     */
    fun setDialogTitle(title: String?): StyledAlertDialog {
        this.title = title
        return this
    }

    /**
     * Sets the stroke color for the dialog.
     *
     * This method allows the customization of the stroke color, enhancing the visual appearance of the dialog.
     *
     * @param colorCode The color code to be used as the stroke color.
     * It can be a valid color code in hexadecimal format, such as "#FF0000" for red.
     * @return [StyledAlertDialog] The instance of the StyledAlertDialog for method chaining.
     */
    fun setStrokeColor(colorCode: String?): StyledAlertDialog {
        // A null code keeps the current color. A string that parseColor rejects, such as "#12",
        // throws inside the try, so strokeColor also keeps its previous value.
        try {
            // Parsing the provided color code to set the stroke color.
            strokeColor = colorCode?.let { Color.parseColor(it) } ?: strokeColor
        } catch (_: Exception) {
            // Catching any exceptions that may occur during color parsing and ignoring them.
        }

        // Returning the instance for method chaining.
        return this
    }

    /**
     * Sets the body text for the dialog.
     *
     * This method allows the customization of the body text displayed within the dialog.
     *
     * @param text The text to be displayed within the dialog's body.
     */
    fun setBodyText(text: String?): StyledAlertDialog {
        bodyText = text
        return this
    }

    /**
     * The URL is only stored here; it is loaded when onCreate builds the image view, so setting it
     * later has no effect on a dialog that is already built.
     */
    fun setImageUrl(text: String?): StyledAlertDialog {
        imageUrl = text
        return this
    }

    /**
     * Sets the item ID for the dialog.
     *
     * This method allows the customization of the item ID associated with the dialog.
     *
     * @param id The unique identifier for the item associated with the dialog.
     */
    fun setItemId(id: String?): StyledAlertDialog {
        itemId = id
        return this
    }

    /**
     * Sets the URL for the dialog.
     *
     * This method allows the customization of the URL associated with the dialog.
     *
     * @param url The URL to be associated with the dialog.
     */
    fun setLinkUrl(url: String?): StyledAlertDialog {
        linkUrl = url
        return this
    }

    /**
     * Set the listener for the confirm button
     */
    fun setConfirmListener(click: (dialog: StyledAlertDialog, url: String, id: String) -> Unit): StyledAlertDialog {
        confirmListener = click
        return this
    }

    /**
     * Set the listener for the close button in the title
     */
    fun setPositiveListener(click: (dialog: StyledAlertDialog, id: String) -> Unit): StyledAlertDialog {
        positiveListener = click
        return this
    }

    /**
     * Set the listener for the negative button
     */
    fun setNegativeListener(click: (dialog: StyledAlertDialog, id: String) -> Unit): StyledAlertDialog {
        negativeListener = click
        return this
    }

    /** The confirm (link) button, run on this dialog with the link URL and the item id. */
    fun setOnPositiveButtonClickListener(click: StyledAlertDialog.(actionUrl: String, itemId: String) -> Unit): StyledAlertDialog =
        setConfirmListener { dialog, url, id -> dialog.click(url, id) }

    /** The negative button, run on this dialog with the item id. */
    fun setOnCancelButtonClickListener(click: StyledAlertDialog.(itemId: String) -> Unit): StyledAlertDialog =
        setNegativeListener { dialog, id -> dialog.click(id) }

    /** The close button (show later), run on this dialog with the item id. */
    fun setOnShowLaterClickListener(click: StyledAlertDialog.(itemId: String) -> Unit): StyledAlertDialog =
        setPositiveListener { dialog, id -> dialog.click(id) }

    /**
     * Builds the view tree from the fields as they stand. The order of the title, image, body and
     * button blocks below is their top-to-bottom order in the vertical content layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Removing the window background leaves only the card's rounded, stroked shape visible
        // instead of the default dialog frame behind it.
        window?.setBackgroundDrawable(null)

        // Setting the dialog to non-cancelable.
        setCancelable(false)

        /*
         * Constructs the layout hierarchy for the StyledAlertDialog.
         *
         * A root FrameLayout holds a MaterialCardView, which wraps a ScrollView around a vertical
         * LinearLayout. That content container conditionally includes a title, an image and a body text,
         * followed by the action buttons.
         */
        val root = FrameLayout(context.wrapCtxIfNeeded(0))
        // -1 is View.NO_ID, and no view built here is given an id, so none of them can be looked
        // up by id.
        root.id = -1
        // Converts dp to px by hand and truncates: at density 2.0, 40dp gives 80px of side
        // padding, which keeps the card away from the screen edges.
        val rootPadding = (40 * root.context.resources.displayMetrics.density).toInt()
        root.setPadding(rootPadding, root.paddingTop, rootPadding, root.paddingBottom)

        val card = root.context.viewFactory
            .invoke(MaterialCardView::class.java, root.context.wrapCtxIfNeeded(0)) as MaterialCardView
        card.id = -1
        // Children that do not set their own direction inherit RTL from the card, which mirrors
        // the START gravity and the start/end margins used below.
        card.layoutDirection = View.LAYOUT_DIRECTION_RTL
        // The stroke color is read once here, so a later setStrokeColor call does not recolor an
        // already built card.
        card.setStrokeColor(strokeColor)
        card.strokeWidth = (10 * card.context.resources.displayMetrics.density).toInt()
        // The radius is truncated to whole pixels before being turned into a float: at density
        // 1.33, 40dp gives 53px rather than 53.2.
        card.radius = (40 * card.context.resources.displayMetrics.density).toInt().toFloat()

        val content = LinearLayout(card.context.wrapCtxIfNeeded(0))
        content.id = -1
        content.orientation = LinearLayout.VERTICAL
        // A four-stop gradient runs diagonally from the top-left corner to the bottom-right corner
        // behind all content, including the buttons.
        val background = GradientDrawable()
        background.setColors(
            intArrayOf(
                Color.parseColor("#FFFFFF"),
                Color.parseColor("#F2F9FF"),
                Color.parseColor("#E5F3FF"),
                Color.parseColor("#BFDEFB")
            )
        )
        background.setOrientation(GradientDrawable.Orientation.TL_BR)
        content.background = background

        // Runs only when a title was set, so without a title there is no close button and
        // positiveListener can never fire.
        title?.let { title ->
            val titleCard = content.context.viewFactory
                .invoke(MaterialCardView::class.java, content.context.wrapCtxIfNeeded(0)) as MaterialCardView
            titleCard.id = -1
            // The 2dp radius, elevation and translationZ together lift the title bar slightly
            // above the gradient background.
            titleCard.radius = (2 * titleCard.context.resources.displayMetrics.density).toInt().toFloat()
            titleCard.cardElevation = (2 * titleCard.context.resources.displayMetrics.density).toInt().toFloat()
            titleCard.translationZ = (2 * titleCard.context.resources.displayMetrics.density).toInt().toFloat()

            val header = FrameLayout(titleCard.context.wrapCtxIfNeeded(0))
            header.id = -1

            val closeButton = createIconButton(
                header.context,
                2131231189,
                null,
                (6 * header.context.resources.displayMetrics.density).toInt(),
                style = 0,
            )
            // The close icon takes the same color as the card stroke, so both follow
            // setStrokeColor.
            closeButton.iconTint = ColorStateList.valueOf(strokeColor)
            // The close button routes to onPositiveClick, which hands the item id to
            // positiveListener.
            closeButton.setOnClickListener { view -> onPositiveClick(view) }
            // The 20dp square button plus 8dp margins on every side takes up a 36dp footprint in
            // the header.
            val closeSize = (20 * header.context.resources.displayMetrics.density).toInt()
            val closeParams = FrameLayout.LayoutParams(closeSize, closeSize)
            val closeMargin = (8 * header.context.resources.displayMetrics.density).toInt()
            closeParams.leftMargin = closeMargin
            closeParams.topMargin = closeMargin
            closeParams.rightMargin = closeMargin
            closeParams.bottomMargin = closeMargin
            // Under the inherited RTL direction, START puts the close button at the right edge,
            // vertically centered. The title text is centered separately in the same FrameLayout
            // and can overlap it.
            closeParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            header.addView(closeButton, closeParams)

            val titleText = header.context.viewFactory
                .invoke(TextView::class.java, header.context.wrapCtxIfNeeded(0)) as TextView
            titleText.id = -1
            titleText.centerText()
            // Only the vertical padding is replaced; the existing left and right padding are
            // passed through unchanged.
            val verticalPadding = (10 * titleText.context.resources.displayMetrics.density).toInt()
            titleText.setPadding(titleText.paddingLeft, verticalPadding, titleText.paddingRight, verticalPadding)
            titleText.textSize = 14f
            titleText.typeface = FontUtils.getRegular(titleText.context)
            titleText.text = title
            titleText.setTextColor(titleText.context.color(2131099793))
            val titleTextParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            titleTextParams.gravity = Gravity.CENTER
            header.addView(titleText, titleTextParams)

            // The header fills the title card, so the close button and the centered text share the
            // card's full width.
            titleCard.addView(
                header,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )

            val titleCardParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The title card gets 22dp above, 25dp on each side and 24dp below, which sets it
            // apart from the image or body that follows.
            titleCardParams.topMargin = (22 * content.context.resources.displayMetrics.density).toInt()
            val horizontalMargin = (25 * content.context.resources.displayMetrics.density).toInt()
            titleCardParams.leftMargin = horizontalMargin
            titleCardParams.rightMargin = horizontalMargin
            titleCardParams.bottomMargin = (24 * content.context.resources.displayMetrics.density).toInt()
            content.addView(titleCard, titleCardParams)
        }

        // Adds the image URL components to the layout if provided
        imageUrl?.let { imageUrl ->
            val imageContainer = ConstraintLayout(content.context.wrapCtxIfNeeded(0))
            imageContainer.id = -1

            val image = imageContainer.context.viewFactory
                .invoke(ImageView::class.java, imageContainer.context.wrapCtxIfNeeded(0)) as ImageView
            image.id = -1
            loadRoundedImage(image, imageUrl)
            image.adjustViewBounds = true

            // The width fills the container, and the height is MATCH_CONSTRAINT, resolved from the
            // 16:9 ratio below: an image 320px wide gets a height of 180px.
            val imageParams = imageContainer.lParams(ViewGroup.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT)
            imageParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            imageParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            imageParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            imageParams.dimensionRatio = "16:9"
            // Validates the constraint fields set above so the ratio and parent anchors take
            // effect when the view is laid out.
            imageParams.validate()
            imageContainer.addView(image, imageParams)

            val imageContainerParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            imageContainerParams.topMargin = (12 * content.context.resources.displayMetrics.density).toInt()
            imageContainerParams.gravity = Gravity.CENTER
            content.addView(imageContainer, imageContainerParams)
        }

        // Adds the body text components to the layout if provided
        bodyText?.let { text ->
            val body = content.context.viewFactory
                .invoke(TextView::class.java, content.context.wrapCtxIfNeeded(0)) as TextView
            body.id = -1
            body.text = text
            // The body uses the bold font, while the title above uses the regular one.
            body.typeface = FontUtils.getBold(body.context)
            body.textSize = 14f
            body.setTextColor(body.context.color(2131099795))
            body.centerText()

            val bodyParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The body gets 20dp above and a 32dp side inset, wider than the title's 25dp, so
            // longer text wraps inside the card.
            bodyParams.topMargin = (20 * content.context.resources.displayMetrics.density).toInt()
            val horizontalMargin = (32 * content.context.resources.displayMetrics.density).toInt()
            bodyParams.leftMargin = horizontalMargin
            bodyParams.rightMargin = horizontalMargin
            content.addView(body, bodyParams)
        }

        // Adds the action buttons to the container
        val buttons = LinearLayout(content.context.wrapCtxIfNeeded(0))
        buttons.id = -1
        // The 24dp horizontal padding on the row leaves the buttons inset from the card edges.
        val buttonsPadding = (24 * buttons.context.resources.displayMetrics.density).toInt()
        buttons.setPadding(buttonsPadding, buttons.paddingTop, buttonsPadding, buttons.paddingBottom)

        // The same dimension resource is used for this corner radius and for the button height set
        // below.
        val negativeRadius = buttons.context.resources.getDimension(2131165281).toInt()
        val negativeButton = MaterialButton(
            MaterialComponentsStyles(buttons.context).ctx.wrapCtxIfNeeded(0),
            null,
            R.attr.Widget_MaterialComponents_Button_UnelevatedButton
        )
        negativeButton.id = -1
        negativeButton.includeFontPadding = false
        negativeButton.setTextColor(negativeButton.context.color(2131099907))
        negativeButton.typeface = ResourcesCompat.getFont(negativeButton.context, 2131296263)
        negativeButton.textSize = 14f
        negativeButton.setText(2131952498)
        // Zeroing the insets makes the visible button background span the full height set below
        // instead of leaving a default inset above and below it.
        negativeButton.insetBottom = 0
        negativeButton.insetTop = 0
        negativeButton.setRippleColorResource(2131099880)
        negativeButton.cornerRadius = negativeRadius
        negativeButton.setHeight(negativeButton.context.resources.getDimension(2131165281).toInt())
        // ColorStateList uses the first state set that matches: an enabled button gets the first
        // color, and a disabled one (-state_enabled) gets the second.
        negativeButton.backgroundTintList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled),
            ), intArrayOf(
                ContextCompat.getColor(negativeButton.context, 2131099879),
                ContextCompat.getColor(negativeButton.context, 2131099815)
            )
        )
        // Delegates to onNegativeClick, which decides between calling negativeListener and
        // dismissing.
        negativeButton.setOnClickListener { view ->
            onNegativeClick(view)
        }
        // Both buttons use width 0 with weight 1, so they split the row width evenly after
        // margins.
        val negativeParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
        val negativeEndMargin = (11 * buttons.context.resources.displayMetrics.density).toInt()
        // Start and end margins exist only from API 17. Below that, a fixed side margin is used
        // instead.
        if (Build.VERSION.SDK_INT >= 17) {
            // Under RTL, this first child sits on the right and its end side faces the confirm
            // button, so the two 11dp margins form a 22dp gap.
            negativeParams.marginEnd = negativeEndMargin
        } else {
            negativeParams.rightMargin = negativeEndMargin
        }
        negativeParams.weight = 1f
        buttons.addView(negativeButton, negativeParams)

        val confirmRadius = buttons.context.resources.getDimension(2131165281).toInt()
        // The Icon variant of the unelevated style is used so the button can show the icon set
        // below next to its text.
        val confirmButton = MaterialButton(
            MaterialComponentsStyles(buttons.context).ctx.wrapCtxIfNeeded(0),
            null,
            R.attr.Widget_MaterialComponents_Button_UnelevatedButton_Icon
        )
        confirmButton.id = -1
        confirmButton.includeFontPadding = false
        confirmButton.setIconTintResource(2131101040)
        confirmButton.typeface = ResourcesCompat.getFont(confirmButton.context, 2131296263)
        confirmButton.textSize = 14f
        confirmButton.setText(2131952730)
        // Places the icon after the text, with the 8dp iconPadding below between them.
        confirmButton.iconGravity = MaterialButton.ICON_GRAVITY_TEXT_END
        confirmButton.setTextColor(confirmButton.context.color(2131099907))
        confirmButton.iconPadding = (8 * confirmButton.context.resources.displayMetrics.density).toInt()
        confirmButton.insetBottom = 0
        confirmButton.insetTop = 0
        confirmButton.setRippleColorResource(2131099880)
        confirmButton.setIconResource(2131231175)
        confirmButton.cornerRadius = confirmRadius
        confirmButton.setHeight(confirmButton.context.resources.getDimension(2131165281).toInt())
        confirmButton.backgroundTintList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled),
            ), intArrayOf(
                ContextCompat.getColor(confirmButton.context, 2131099879),
                ContextCompat.getColor(confirmButton.context, 2131099815)
            )
        )
        confirmButton.iconTint = ContextCompat.getColorStateList(confirmButton.context, 2131101040)
        // Delegates to onConfirmClick, which needs both an item id and a link before calling
        // confirmListener.
        confirmButton.setOnClickListener { view ->
            onConfirmClick(view)
        }
        val confirmParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
        val confirmStartMargin = (11 * buttons.context.resources.displayMetrics.density).toInt()
        if (Build.VERSION.SDK_INT >= 17) {
            confirmParams.marginStart = confirmStartMargin
        } else {
            confirmParams.leftMargin = confirmStartMargin
        }
        confirmParams.weight = 1f
        buttons.addView(confirmButton, confirmParams)

        val buttonsParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The button row gets 24dp above it and 30dp below it before the bottom edge of the card.
        buttonsParams.topMargin = (24 * content.context.resources.displayMetrics.density).toInt()
        buttonsParams.bottomMargin = (30 * content.context.resources.displayMetrics.density).toInt()
        buttonsParams.gravity = Gravity.BOTTOM
        content.addView(buttons, buttonsParams)

        // The ScrollView lets content taller than the card scroll instead of being cut off; the
        // content wraps its height inside it.
        val scrollView = ScrollView(content.context.wrapCtxIfNeeded(0))
        scrollView.id = -1
        scrollView.addView(
            content,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        card.addView(
            scrollView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )

        // The card fills the root, so the root's 40dp side padding alone sets the card's distance
        // from the screen sides.
        val cardParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        cardParams.gravity = Gravity.CENTER
        root.addView(card, cardParams)

        // Sets the content view to the constructed layout.
        setContentView(root)
    }

    /**
     * With an item id and a listener set, the listener receives (this dialog, itemId) and is
     * responsible for dismissing. With either one null, the dialog only dismisses. Example: itemId
     * "7" with a listener calls listener(dialog, "7"), and the dialog stays open unless the
     * listener dismisses it.
     */
    private fun onPositiveClick(view: View) {
        itemId?.run {
            positiveListener?.invoke(
                this@StyledAlertDialog,
                this
            ) ?: dismiss()
        } ?: dismiss()
    }

    /**
     * Same rule as the close button: negativeListener gets the item id and handles dismissal
     * itself; a null item id or a null listener just dismisses.
     */
    private fun onNegativeClick(view: View) {
        itemId?.run {
            negativeListener?.invoke(
                this@StyledAlertDialog,
                this
            ) ?: dismiss()
        } ?: dismiss()
    }

    /**
     * The confirm callback runs only when itemId, linkUrl and confirmListener are all non-null.
     * Example: an item id with no link dismisses without calling anything.
     */
    private fun onConfirmClick(view: View) {
        itemId?.let { id ->
            linkUrl?.let { url ->
                confirmListener?.invoke(
                    this@StyledAlertDialog,
                    url,
                    id
                ) ?: dismiss()
            } ?: dismiss()
        } ?: dismiss()
    }
}
