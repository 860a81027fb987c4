package app.ui.passenger

/** An entry of a pick list: its id, the title shown and an optional logo (all empty for an entry with no fields). */
interface SelectableItem {
    fun getItemId(): String = ""
    fun getTitle(): String = ""
    fun getLogoUrl(): String = ""
}
