/*
 * Builds a ChipGroupViewImpl from a colour and a selection callback, then runs init on it before
 * returning it. The ViewGroup variant only borrows the group's context and does not add the view
 * to the group.
 */
package app.ui.chips

import android.content.Context
import android.view.ViewGroup

fun Context.createChipGroup(
    primaryColor: Int?,
    onChipSelected: ChipGroupView.(String?) -> Unit,
    init: ChipGroupView.() -> Unit
): ChipGroupView = ChipGroupViewImpl(this, primaryColor, onChipSelected).apply(init)

fun ViewGroup.createChipGroupIn(
    primaryColor: Int?,
    onChipSelected: ChipGroupView.(String?) -> Unit,
    init: ChipGroupView.() -> Unit
): ChipGroupView = context.createChipGroup(primaryColor, onChipSelected, init)
