package app.cart.summary

import yo.UiComponent

interface ToolbarView : UiComponent {
    fun setTitleAndIcon(titleRes: Int, iconTitle: Int, iconColor: Int)
}
