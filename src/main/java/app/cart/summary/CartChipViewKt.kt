/*
 * Context extension that returns a CustomCartChipImp built with this context as a CartChip.
 */
package app.cart.summary

import android.content.Context
import ir.mimelin.android.widget.CustomCartChipImp

fun Context.createCartChip() : CartChip {

  return CustomCartChipImp(this)
}
