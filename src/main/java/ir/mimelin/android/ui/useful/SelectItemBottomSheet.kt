package ir.mimelin.android.ui.useful

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.ui.passenger.SelectableItem
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R

/**
 * A bottom sheet that lists selectable items under a title, with an optional search field that
 * filters them by title. A tap closes the sheet and reports the item's position in the list given
 * to setItems (not in the filtered list) together with the sheet's tag. The setters chain; show()
 * builds the sheet from what was set.
 */
class SelectItemBottomSheet(private val context: Context, private val tag: Int) {

    /** Told the position of the picked item and the sheet's tag. */
    interface OnItemClickListener {
        fun onItemSelected(position: Int, tag: Int)
    }

    /** The same listener under the name some callers use. */
    interface ItemSelectListener : OnItemClickListener

    private var title: String = ""
    private var searchVisible: Boolean = true
    private var items: List<SelectableItem> = emptyList()
    private var selectedId: String? = null
    private var listener: OnItemClickListener? = null

    fun setTitle(title: String): SelectItemBottomSheet = apply { this.title = title }

    fun setSearchVisible(visible: Boolean): SelectItemBottomSheet = apply { searchVisible = visible }

    fun setItems(items: List<SelectableItem>?): SelectItemBottomSheet = apply { this.items = items.orEmpty() }

    /** The item with this id is shown as the current choice. */
    fun setSelectedId(id: String?): SelectItemBottomSheet = apply { selectedId = id }

    fun setItemSelectListener(listener: OnItemClickListener): SelectItemBottomSheet =
        apply { this.listener = listener }

    fun setOnItemSelectListener(listener: OnItemClickListener): SelectItemBottomSheet =
        setItemSelectListener(listener)

    fun show() {
        val dialog = BottomSheetDialog(context, R.style.BalootySheetDialog)
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

        fun fill(query: String) {
            list.removeAllViews()
            items.forEachIndexed { position, item ->
                if (query.isNotEmpty() && !item.getTitle().contains(query, ignoreCase = true)) return@forEachIndexed
                list.addView(TextView(context).apply {
                    text = item.getTitle()
                    gravity = Gravity.CENTER
                    setPadding(padding, padding, padding, padding)
                    isSelected = item.getItemId() == selectedId
                    setOnClickListener {
                        dialog.dismiss()
                        listener?.onItemSelected(position, this@SelectItemBottomSheet.tag)
                    }
                })
            }
        }

        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                setPadding(padding, padding, padding, padding)
            })
            addView(EditText(context).apply {
                visibility = if (searchVisible) View.VISIBLE else View.GONE
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                    override fun afterTextChanged(s: Editable?) = fill(s?.toString().orEmpty())
                })
            })
            addView(ScrollView(context).apply { addView(list) })
        }
        fill("")
        dialog.setContentView(content)
        dialog.show()
    }
}
