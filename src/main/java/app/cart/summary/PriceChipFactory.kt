/*
 * Each call builds a PriceChipImp, returned as PriceChipView.
 */
package app.cart.summary

import android.content.Context
import ir.mimelin.android.widget.PriceChipImp

fun Context.createPriceChip(): PriceChipView = PriceChipImp(this)
