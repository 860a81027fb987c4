package app.cart.summary

import androidx.annotation.DrawableRes
import ui.UiComponent

interface CartChip : UiComponent {

  fun setChipTag(chipTag: String)
  /**
   * textRes is a plain String, not a resource id; number is separate.
   */
  fun setTitle(textRes: String, number: Int)
  fun setIcon(@DrawableRes icon: Int)

}
