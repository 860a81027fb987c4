/*
 * Context extension that creates a FinesGuideView as a TypeProductDelegate.
 */
package app.ui.finesguide

import android.content.Context

fun Context.createFinesGuideView(): TypeProductDelegate = FinesGuideView(this)
