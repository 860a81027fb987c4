@file:JvmName("UiExtensions")

package app.util

import splitties.views.dsl.core.Ui

/** dp → px for code that holds a Ui (the conversion uses the display density). */
@JvmName("uiDp") fun Ui.dp(value: Number): Int = ResourceUtils.dp(value.toFloat())
