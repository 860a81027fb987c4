/*
 * Binds a required product field shown as a vertical list of checkboxes. The outer holder fills in
 * the title and gives its nested RecyclerView a new CheckBoxAdapter on each bind. Each
 * CheckBoxViewHolder builds one row from a ListItem and writes toggles back into that item's
 * isSelected. A toggle on any row is reported upward as the whole RequiredField, not the single
 * item, so the receiver reads the selections from the field's list.
 */
package app.shop.list

import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.ui.shop.adapter.CheckListView
import ui.listeners.onCheckedChange
import app.util.dpToPx
import views.ViewParams

class CheckListViewHolder(
    private val mItem: CheckListView,
    private val onItemCheckListener: (Product.RequiredField) -> Unit
) : RequireFieldViewHolder(mItem) {

    override fun bind(requiredField: Product.RequiredField, position: Int) {
        // A null title leaves whatever text the view already holds.
        requiredField.title?.let { mItem.tvTitle.text = it }
        // The layout manager and adapter are replaced on every bind, so the nested list always
        // shows the field passed in.
        mItem.rv.layoutManager = LinearLayoutManager(mItem.context, RecyclerView.VERTICAL, false)
        mItem.rv.adapter = CheckBoxAdapter(
            mList = requiredField.list,
            onItemCheckListener = {
                onItemCheckListener(requiredField)
            }
        )
    }

    class CheckBoxAdapter(
        private val mList: List<Product.ListItem>,
        private val onItemCheckListener: (Product.ListItem) -> Unit
    ) : RecyclerView.Adapter<CheckBoxAdapter.CheckBoxViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckBoxViewHolder {
            // Each row is a bare CheckBox created in code, and bind sets its layout and padding.
            return CheckBoxViewHolder(
                mItem = CheckBox(parent.context),
                onItemCheckListener = onItemCheckListener
            )
        }

        override fun onBindViewHolder(holder: CheckBoxViewHolder, position: Int) {
            holder.bind(mList[position])
        }

        override fun getItemCount(): Int {
            return mList.size
        }

        class CheckBoxViewHolder(
            private val mItem: CheckBox,
            private val onItemCheckListener: (Product.ListItem) -> Unit
        ) :
            RecyclerView.ViewHolder(mItem) {

            fun bind(item: Product.ListItem) {
                this.mItem.apply {
                    // Layout params and padding are applied again on each bind, because the view
                    // is created without them.
                    layoutParams = ViewParams.linear(ViewParams.matchParent, ViewParams.wrapContent, 5, rightMargin = 16f)
                    setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8))
                    text = item.text
                    // The recycled box drops the last entry's listener before it takes this entry's state.
                    setOnCheckedChangeListener(null)
                    isChecked = item.isSelected

                    // The item's state is written before the callback runs, so the receiver
                    // already sees the new isSelected.
                    onCheckedChange { _, isChecked ->
                        item.isSelected = isChecked
                        onItemCheckListener(item)
                    }
                }
            }
        }
    }


}
