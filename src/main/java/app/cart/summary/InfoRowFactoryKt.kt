/*
 * Builds an InfoRow for this Context, backed by an InfoRowView.
 */
package app.cart.summary

import android.content.Context

fun Context.createInfoRow(): InfoRow {
    return InfoRowView(this)
}
