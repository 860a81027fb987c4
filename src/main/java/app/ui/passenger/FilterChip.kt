package app.ui.passenger

/** One row of the filter sheet: its title, the filter keys it sets, and whether it is chosen. */
class FilterChip(val title: String?, val keys: Array<String>, var isSelected: Boolean = false)
