/*
 * Renders a product's required field as a titled radio group and writes the user's choice back
 * into that field. bind sets margins and title visibility, clears the group and posts
 * populateRadioButtons. That method adds one button per list item, wires the change listener and
 * restores the selected item. Each check change goes through onRadioChecked, which rewrites the
 * field's result and selection flags before handing the field to onItemCheckListener.
 */
package app.shop.list

import android.view.View
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.view.children
import app.util.dimenPixels
import app.util.getTypeface
import app.util.hide
import app.util.show
import ir.mimelin.android.data.model.api.shop.Product
import ir.mimelin.android.ui.shop.adapter.RadioGroupView
import android.view.ViewGroup
import splitties.dimensions.dip

class RequiredFieldViewHolder(
    val radioGroupView: RadioGroupView,
    val onItemCheckListener: (Product.RequiredField) -> Unit
) : RequireFieldViewHolder(radioGroupView) {

    private var pendingPopulate: Runnable? = null

    companion object {

        /**
         * Each button carries its ListItem as its tag, which is how onRadioChecked maps a checked
         * id back to data. Buttons are added in list order into a group that bind has just
         * emptied, so a child's index equals its list index.
         */
        fun populateRadioButtons(requiredField: Product.RequiredField, viewHolder: RequiredFieldViewHolder) {
            requiredField.list.forEach {
                viewHolder.radioGroupView.radioGroup.addView(
                    RadioButton(viewHolder.radioGroupView.context).apply {
                        id = View.generateViewId()
                        typeface = context.getTypeface()
                        tag = it
                        textSize = 12f
                        setPadding(
                            dimenPixels(4),
                            dimenPixels(4),
                            dimenPixels(4),
                            dimenPixels(4)
                        )
                        text = it.text
                    },
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        rightMargin = dimenPixels(16)
                    }
                )
            }
            // The listener is attached after the buttons, so the check() below fires it. Restoring
            // a saved selection therefore also rewrites result and calls onItemCheckListener.
            viewHolder
                .radioGroupView
                .radioGroup
                .setOnCheckedChangeListener { radioGroup, checkedId ->
                    onRadioChecked(viewHolder, requiredField, radioGroup, checkedId)
                }

            // Only the first selected item is restored; if no item is selected, nothing is
            // checked.
            val selectedItem = requiredField
                .list
                .withIndex()
                .firstOrNull { it.value.isSelected }

            selectedItem?.let {

                viewHolder
                    .radioGroupView
                    .radioGroup
                    .children
                    .toList()[it.index]
                    .id
                    .also {
                        viewHolder.radioGroupView.radioGroup.check(it)
                    }
            }
        }

        /**
         * A cleared group passes -1, and findViewById returns null for that id, so only the
         * callback runs. Otherwise result becomes the selected text, or stays empty when that text
         * is null.
         */
        private fun onRadioChecked(
            viewHolder: RequiredFieldViewHolder,
            requiredField: Product.RequiredField,
            group: RadioGroup?,
            checkedId: Int
        ) {
            viewHolder.radioGroupView.radioGroup.findViewById<RadioButton>(checkedId)
                ?.tag
                .also {
                    val selectedListItem = (it as? Product.ListItem)
                    selectedListItem?.also {
                        requiredField.result.clear()
                        selectedListItem.text?.let { requiredField.result.add(it) }
                        it.isSelected = true
                        // Items whose text equals the selected text keep their flag. With texts A,
                        // B, A, checking B clears both A items, while checking one A leaves the
                        // other A unchanged.
                        requiredField
                            .list
                            .filter { it.text != selectedListItem.text }
                            .forEach {
                                it.isSelected = false
                            }
                    }
                }
            viewHolder.onItemCheckListener(requiredField)
        }
    }

    override fun bind(data: Product.RequiredField, position: Int) {
        radioGroupView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply {
                radioGroupView.context.dip(16).also {
                    rightMargin = it
                    leftMargin = it
                }
            }
        when {
            data.showTitle -> radioGroupView.tvTitle.show()
            else -> radioGroupView.tvTitle.hide()
        }
        // This runs after the showTitle check, so a null title always hides the view. With
        // showTitle false and a title present, the text is set but the view stays hidden.
        data.title.also {
            when {
                it == null -> radioGroupView.tvTitle.hide()
                else -> radioGroupView.tvTitle.text = it
            }
        }

        radioGroupView.radioGroup.removeAllViews()
        // Population runs after bind returns, on a later UI-thread message. A population still
        // pending from an earlier bind of this holder is dropped.
        pendingPopulate?.let { radioGroupView.radioGroup.removeCallbacks(it) }
        pendingPopulate = Runnable {
            populateRadioButtons(data, this)
        }.also { radioGroupView.radioGroup.post(it) }
    }
}
