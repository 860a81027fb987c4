/*
 * Builds an HourOptionItem on this Context. The default empty hours give an option with no hour
 * list, and the default listener ignores hour changes.
 */
package app.shop.hourselector

import android.content.Context

fun Context.createHourSelector(
    hasSelectionOption:Boolean,
    hours: List<String> = emptyList(),
    onHourChangeListener: HourOptionView.(String) -> Unit = { }
): HourOptionView {
    return HourOptionItem(
        this,
        hours,
        onHourChangeListener,
        hasSelectionOption
    )
}
