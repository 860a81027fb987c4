/*
 * Extension that builds a ProductView backed by ProductViewImpl for this Context.
 */
package productview

import android.content.Context

fun Context.createProductView(): ProductView = ProductViewImpl(this)
