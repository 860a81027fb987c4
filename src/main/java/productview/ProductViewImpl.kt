/*
 * Builds a product form in code: a vertical right-to-left layout holding a RecyclerView of the
 * product's special fields, a filled action button and a hidden message line, plus an outlined
 * retry button handed to callers. bindProduct removes city and province fields, gives the rest to
 * RequireFieldAdapter and wires both buttons to that product. Pressing the action button either
 * lists fields still lacking a value in the message line or fires the empty listener. setLoading
 * puts an animated Lottie icon on the action button, and while it is present presses are refused
 * with a toast.
 */
package productview

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import app.shop.list.FieldType
import app.shop.list.RequireFieldAdapter
import app.ui.layout.createOutlinedButton
import app.ui.layout.dpToPx
import app.util.hide
import app.util.show
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.button.MaterialButton
import app.util.FontUtils
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.shop.Product
import kotlin.math.abs
import splitties.dimensions.dip
import splitties.resources.color
import splitties.toast.toast
import splitties.views.dsl.core.add
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import ir.mimelin.android.R as MaterialR
import ir.mimelin.android.R as RecyclerViewR

class ProductViewImpl(override val ctx: Context) : ProductView {

    override val root: LinearLayout
    override val primaryButton: MaterialButton

    private val recyclerView: RecyclerView
    private val adapter: RequireFieldAdapter
    private val messageView: TextView
    private val actionButton: MaterialButton

    /**
     * Callbacks are nullable; a null listener makes the matching event a no-op.
     */
    private var onSpecialClickListener: (() -> Unit)? = null
    private var onRetryListener: (() -> Unit)? = null
    private var onEmptyListener: (() -> Unit)? = null

    init {
        // The RecyclerView is created first because the adapter's editor-action lambda below
        // captures it.
        recyclerView = ((ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(RecyclerViewR.layout.recyclerview_with_scrollbars, null, false) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
        }
        adapter = RequireFieldAdapter(
            mList = arrayListOf(),
            editorActionListener = { type, index ->
                if (type == 5) {
                    (recyclerView.adapter as? RequireFieldAdapter)?.uncheckItem(index)
                    (recyclerView.adapter as? RequireFieldAdapter)?.checkItem(index + 1)
                }
            },
            onItemCheckListener = { field ->
                if (field.viewType?.let { value -> FieldType.fromValue(value) } == FieldType.File) {
                    onSpecialClickListener?.invoke()
                }
            }
        )

        messageView = ctx.textView {
            typeface = FontUtils.medium(context)
            textSize = 14f
            setTextColor(context.color(R.color.mutedTextColor))
            hide()
        }

        actionButton = MaterialButton(
            ctx,
            null,
            MaterialR.attr.Widget_MaterialComponents_Button_UnelevatedButton
        ).apply {
            id = View.NO_ID
            includeFontPadding = false
            setTextColor(context.color(R.color.white))
            typeface = ResourcesCompat.getFont(context, R.font.iranyekan_bold_mobile)
            textSize = 14f
            setText(R.string.txt_check_for_special_features)
            setInsetBottom(0)
            setInsetTop(0)
            setRippleColorResource(R.color.colorPrimaryDark)
            val tintColors = intArrayOf(
                ContextCompat.getColor(context, R.color.colorPrimary),
                ContextCompat.getColor(context, R.color.ratingColor)
            )
            val tintStates = arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled)
            )
            backgroundTintList = ColorStateList(tintStates, tintColors)
            setCornerRadius(dpToPx(8))
            setHeight(context.resources.getDimension(R.dimen.material_button_height).toInt())
            iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
            // Padding and size are converted from dp with the display density, e.g. 32 at density
            // 2.0 gives a 64 px icon; setLoading fills this icon slot.
            iconPadding = (16 * context.resources.displayMetrics.density).toInt()
            iconSize = (32 * context.resources.displayMetrics.density).toInt()
        }

        // This button is not added to root; callers place it through the primaryButton property,
        // and its click is wired in bindProduct.
        primaryButton = createOutlinedButton(
            text = R.string.txt_try_again,
            cornerRadius = dpToPx(8)
        )

        root = ctx.verticalLayout {
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            recyclerView.adapter = adapter
            add(recyclerView, lParams(matchParent, wrapContent))
            add(actionButton, lParams(matchParent, wrapContent) {
                leftMargin = dip(16)
                rightMargin = dip(16)
                topMargin = dip(16)
                bottomMargin = dip(16)
            })
            add(messageView, lParams(matchParent, wrapContent) {
                leftMargin = dip(16)
                rightMargin = dip(16)
                bottomMargin = dip(16)
            })
        }
    }

    override fun setOnSpecialClickListener(listener: (() -> Unit)?) {
        this.onSpecialClickListener = listener
    }

    override fun markFileItemChanged() {
        // Only the first File field is updated and nothing changes if there is none; notifying
        // just that position redraws the row with the grey gallery icon.
        val fileItem = adapter.mList.firstOrNull { it.viewType == FieldType.File.value }
        fileItem?.let {
            val index = adapter.mList.indexOf(it)
            it.drawableRes = R.drawable.ic_gallery_grey
            adapter.notifyItemChanged(index)
        }
    }

    override fun showMessage(message: String) {
        // Animates the visibility change; an empty string hides the message instead of showing
        // blank text.
        TransitionManager.beginDelayedTransition(root)
        message.takeIf { it.isNotEmpty() }?.let {
            messageView.text = it
            messageView.show()
        } ?: messageView.hide()
    }

    private fun onActionButtonClick(product: Product) {
        // A non-null icon means setLoading(true) has installed the progress animation, so the
        // press is refused with a toast and nothing else runs.
        actionButton.icon?.run {
            ctx.toast(R.string.txt_fetching_message)
            return
        }
        actionButton.apply {
            // Fields without a value, or whose first value is blank, still need input
            val neededData = buildString {
                product.specialFields?.filter { it.result.isEmpty() || it.result.first().trim().isEmpty() }
                    ?.let { neededFields ->
                        neededFields.forEachIndexed { index, item ->
                            append(item.title)
                            // For titles A, B, C lastIndex is 2, so A gets the comma-style
                            // separator, B at index 1 gets the joining word before the last title,
                            // and C gets none; a single title gets no separator.
                            if (index == neededFields.lastIndex - 1) {
                                append(" و ")
                            } else if (index < neededFields.lastIndex - 1) {
                                append("، ")
                            }
                        }
                    }
            }
            // The same filter is run again to choose the outcome; a null specialFields counts as
            // nothing needed.
            val neededTitles = product.specialFields?.filter {
                it.result.isEmpty() || it.result.first().trim().isEmpty()
            }
            if (neededTitles.isNullOrEmpty()) {
                messageView.hide()
                messageView.text = ""
                // Every field is filled, so the message is cleared and control passes to
                // onEmptyListener.
                onEmptyListener?.invoke()
            } else {
                messageView.show()
                messageView.text = String.format("%s %s %s", "لطفا اطلاعات مربوط به", neededData, " را پر نمایید.")
            }
        }
    }

    override fun setOnRetryListener(listener: (() -> Unit)?) {
        onRetryListener = listener
    }

    override fun setOnEmptyListener(listener: (() -> Unit)?) {
        onEmptyListener = listener
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun bindProduct(product: Product) {
        // This mutates the product's own list, so the removed city and province fields are also
        // absent later in onActionButtonClick.
        product.specialFields?.removeAll {
            it.viewType == FieldType.City.value || it.viewType == FieldType.Province.value
        }
        // Listeners are replaced on each call, so the action button always checks the most
        // recently bound product.
        actionButton.setOnClickListener {
            onActionButtonClick(product)
        }
        primaryButton.setOnClickListener {
            onRetryListener?.invoke()
        }
        adapter.replaceItems(product.specialFields ?: emptyList())
    }

    override suspend fun emitProgress(progress: Int) {
        // Must be called from a coroutine, since emit is a suspending call on the adapter's
        // progressFlow.
        adapter.progressFlow.emit(progress)
    }

    override fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            // The composition loads asynchronously, so the icon appears only once this listener
            // fires.
            LottieCompositionFactory.fromRawRes(ctx, R.raw.progress_icon).addListener {
                actionButton.icon = LottieDrawable().apply {
                    bounds
                    setComposition(it)
                    repeatCount = LottieDrawable.INFINITE
                    (dpToPx(32) / abs(bounds.width().toFloat())).let { setBounds(0, 0, (bounds.width() * it).toInt(), (bounds.height() * it).toInt()) }
                    start()
                }
            }
        } else {
            // Clearing the icon lets onActionButtonClick accept presses again.
            actionButton.icon = null
        }
    }
}
