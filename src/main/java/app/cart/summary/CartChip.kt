/*
 * Declares a Ui for a chip whose tag, titled number and drawable icon callers set.
 */
package app.cart.summary

import androidx.annotation.DrawableRes
import splitties.views.dsl.core.Ui

interface CartChip : Ui {

  fun setChipTag(chipTag: String)
  fun setTitle(textRes: String, number: Int)
  fun setIcon(@DrawableRes icon: Int)

}
