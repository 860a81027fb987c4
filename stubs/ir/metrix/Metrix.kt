// Stand-in for the Metrix attribution SDK (ir.metrix), not served by any registry: the Metrix facade
// (store/channel name and custom events). Nothing is sent anywhere; events are kept in memory in the
// order they were made.
package ir.metrix

object Metrix {
    /** One custom event: its slug and attributes. */
    data class Event(val slug: String, val attributes: Map<String, String>)

    private var store: String? = null

    private val events = mutableListOf<Event>()

    @JvmStatic
    fun setStore(storeName: String) {
        store = storeName
    }

    /** The store (channel) name set last, or null. */
    @JvmStatic
    fun store(): String? = store

    @JvmStatic
    fun newEvent(slug: String, attributes: Map<String, String>) {
        synchronized(events) { events.add(Event(slug, HashMap(attributes))) }
    }

    /** The events made so far, oldest first. */
    @JvmStatic
    fun events(): List<Event> = synchronized(events) { events.toList() }
}
