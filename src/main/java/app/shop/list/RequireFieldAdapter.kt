/*
 * Drives a RecyclerView form built from a mutable list of required fields and binds each row from
 * mList. getItemViewType turns a field's viewType into a FieldType order. onCreateViewHolder maps
 * that order back to a holder and view, and anything unmatched becomes an empty row. The callbacks
 * passed in go to the text, checklist, radio, button and file holders, which report user actions
 * back to the owner. Upload progress is pushed through progressFlow. Only one FileViewHolder at a
 * time collects it, tracked with job and progressHolder, and collection pauses while that holder
 * is off screen.
 */
package app.shop.list

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.util.FontUtils
import app.util.dp
import app.util.resolveColor
import com.google.android.material.chip.ChipGroup
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.ui.shop.adapter.CheckListView
import ir.mimelin.android.ui.shop.adapter.HeaderView
import ir.mimelin.android.ui.shop.adapter.RadioGroupView
import ir.mimelin.android.ui.shop.adapter.TextFieldView
import ir.mimelin.android.widget.FileView
import ir.mimelin.android.widget.HSButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent

class RequireFieldAdapter(
    val mList: ArrayList<Product.RequiredField>,
    private val editorActionListener: (Int, Int) -> Unit,
    private val onItemCheckListener: (Product.RequiredField) -> Unit,
) :
    RecyclerView.Adapter<RequireFieldViewHolder>() {
    /**
     * Throws IndexOutOfBoundsException for a position outside mList, so callers must pass a
     * current adapter position.
     */
    fun getItem(position: Int): Product.RequiredField = mList[position]

    /**
     * Empties and refills the same list instance, then redraws every row because no per-item
     * change is computed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun replaceItems(list: List<Product.RequiredField>) {
        mList.clear()
        mList.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Latest upload progress for the file row, where null means nothing to show. Because it is a
     * StateFlow, a new collector receives the current value at once.
     */
    val progressFlow: MutableStateFlow<Int?> = MutableStateFlow(null)
    /**
     * Collector of progressFlow for the holder in progressHolder. It is cancelled when another
     * file row binds or when that holder detaches.
     */
    private var job: Job? = null
    private var progressHolder: FileViewHolder? = null
    /**
     * Clears the field's hasFocus flag and rebinds only that row, so its holder can redraw from
     * the changed model.
     */
    fun uncheckItem(position: Int) {
        getItem(position).hasFocus = false
        notifyItemChanged(position)
    }

    /**
     * Counterpart to uncheckItem that sets hasFocus to true.
     */
    fun checkItem(position: Int) {
        getItem(position).hasFocus = true
        notifyItemChanged(position)
    }

    /**
     * Fallback holder for missing or unmatched view types, and its bind does nothing.
     */
    class EmptyViewHolder(view: View) :
        RequireFieldViewHolder(view) {

        override fun bind(requiredField: Product.RequiredField, position: Int) {
        }
    }

    class SpaceViewHolder(view: View) :
        RequireFieldViewHolder(view) {

        override fun bind(requiredField: Product.RequiredField, position: Int) {

            // Height comes from viewHeight and defaults to 24 when it is null, passed through the
            // dp extension; width fills the parent.
            itemView.layoutParams =
                ViewGroup.LayoutParams(
                    matchParent,
                    (requiredField.viewHeight ?: 24f).dp

                )
        }
    }

    /**
     * Declared inner so it can reach the adapter's progressFlow, job and progressHolder.
     */
    inner class FileViewHolder(
        private val mItem: FileView,
        private val onItemCheckListener: (Product.RequiredField) -> Unit,
    ) :
        RequireFieldViewHolder(mItem) {

        override fun bind(requiredField: Product.RequiredField, position: Int) {
            with(mItem) {
                setData(
                    title = requiredField.title,
                    imageRes = requiredField.drawableRes,
                    helper = requiredField.helper
                )
                // The no-file state shows while the field's result is empty.
                setNoFile(requiredField.result.isEmpty())
                setClickListener {
                    // The view is reset before the listener runs, so whatever the listener starts
                    // begins from a cleared view.
                    reset()
                    onItemCheckListener(requiredField)
                }
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(
                        dip(16),
                        dip(16),
                        dip(16),
                        0
                    )
                }


            }
            // Cancelling the earlier collector first means only the file row bound last receives
            // progress. Binding a second file row takes updates away from the first.
            job?.cancel()
            progressHolder = this
            job = CoroutineScope(Dispatchers.Main).launch {
                progressFlow.collectLatest {
                    // Null values are ignored, so the view keeps the last progress it was given.
                    if (it != null)
                        mItem.setProgress(it)
                }
            }
        }
    }


    override fun getItemCount() = mList.size

    override fun onViewAttachedToWindow(holder: RequireFieldViewHolder) {
        super.onViewAttachedToWindow(holder)
        val position = holder.adapterPosition
        // Reattaching the tracked file row, whose collector was cancelled on detach, rebinds it
        // and so starts a fresh collector. A holder at NO_POSITION is skipped.
        if (holder === progressHolder && job?.isActive != true && position != RecyclerView.NO_POSITION)
            holder.bind(getItem(position), position)
    }

    override fun onViewDetachedFromWindow(holder: RequireFieldViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Stops progress updates while the tracked row is off screen.
        if (holder === progressHolder) job?.cancel()
    }

    override fun getItemViewType(position: Int): Int {
        // A null viewType maps to EmptyRow's order, and onCreateViewHolder turns the order back
        // into a FieldType with findByOrder.
        return (mList[position].viewType?.let { FieldType.fromValue(it).order }
            ?: FieldType.EmptyRow.order)
    }

    override fun onBindViewHolder(holder: RequireFieldViewHolder, position: Int) {
        val item: Any = getItem(position)
        holder.bind(getItem(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RequireFieldViewHolder {
        return when (FieldType.findByOrder(viewType)) {
            // All these text-like types share one holder, which gets both editorActionListener and
            // onItemCheckListener.
            FieldType.Text, FieldType.LongText, FieldType.Date, FieldType.Time, FieldType.Number, FieldType.Phone, FieldType.Mobile, FieldType.Email, FieldType.List, FieldType.City, FieldType.Province -> TextFieldViewHolder(
                TextFieldView(parent.context),
                editorActionListener,
                onItemCheckListener
            )
            FieldType.ChipGroup -> ChipListViewHolder(
                ChipGroup(parent.context)
            )
            FieldType.SwitchButton -> SwitchViewHolder(
                SwitchCompat(parent.context)
            )
            FieldType.CheckList -> CheckListViewHolder(
                CheckListView(parent.context),
                onItemCheckListener,
            )
            FieldType.RadioGroup -> RequiredFieldViewHolder(
                RadioGroupView(parent.context),
                onItemCheckListener,
            )
            FieldType.Header -> HeaderViewHolder(
                HeaderView(parent.context)
            )
            // The confirm and cancel buttons differ in style ids and colour: confirm sets a
            // background colour and cancel sets a text colour. Both use 16sp text and the
            // FontUtils typeface.
            FieldType.ConfirmButton -> ButtonViewHolder(
                // style attribute and style resource ids
                HSButton(
                    parent.context,
                    2130969108,
                    2131951959
                ).apply {
                    setBackgroundColor(resolveColor(2131099886))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    typeface = FontUtils.getTypeface(context)
                }, onItemCheckListener
            )
            FieldType.CancelButton -> ButtonViewHolder(
                // style attribute and style resource ids
                HSButton(
                    parent.context,
                    2130969523,
                    2131951836,
                ).apply {
                    setTextColor(resolveColor(2131099824))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    typeface = FontUtils.getTypeface(context)
                },
                onItemCheckListener
            )
            // Divider and space rows start as plain Views, and their holders shape them during
            // bind.
            FieldType.Divider -> DividerViewHolder(
                View(parent.context)
            )
            FieldType.Space -> SpaceViewHolder(
                View(parent.context)
            )
            // Gets onItemCheckListener so a tap can ask the owner to pick a file for this field.
            FieldType.File -> FileViewHolder(
                FileView(parent.context),
                onItemCheckListener,
            )
            else -> EmptyViewHolder(
                View(parent.context)
            )
        }
    }

}
