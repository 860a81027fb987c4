package app.ui.layout

import app.ui.base.UiComponent

/**
 * A UI component that can be presented as a bottom sheet through show.
 */
interface BottomSheetContract : UiComponent {
    fun show()
}
