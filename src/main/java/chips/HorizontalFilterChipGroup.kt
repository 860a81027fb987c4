package chips

import android.content.Context
import app.ui.chips.ChipGroupView
import app.ui.chips.createChipGroup

/** A horizontal row of filter chips built in [context]; see [createChipGroup]. */
fun horizontalFilterChipGroupUi(
    context: Context,
    primaryColor: Int?,
    onChipSelected: ChipGroupView.(String?) -> Unit,
    init: ChipGroupView.() -> Unit
): ChipGroupView = context.createChipGroup(primaryColor, onChipSelected, init)
