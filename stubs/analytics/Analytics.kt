// Stand-in for the Crisp chat SDK's user/session data calls, not served by any registry, under the
// name the app uses (analytics.Analytics): UserTracker holds the user's phone and name and
// EventTracker the session's string properties, which the support chat would show to the agent.
// No chat service is reachable here; the values are kept in memory, and ChatView shows them.
package analytics

object Analytics {
    /** Called after each change (the chat view on screen shows the values again). */
    @JvmStatic
    var onChange: (() -> Unit)? = null

    object UserTracker {
        private var phone: String? = null
        private var name: String? = null

        @JvmStatic
        fun phone(): String? = phone

        @JvmStatic
        fun name(): String? = name

        @JvmStatic
        fun setPhone(phone: String?) {
            this.phone = phone
            onChange?.invoke()
        }

        @JvmStatic
        fun setName(name: String?) {
            this.name = name
            onChange?.invoke()
        }
    }

    object EventTracker {
        private val properties = LinkedHashMap<String, String?>()

        @JvmStatic
        fun setProperty(key: String, value: Any?) {
            synchronized(properties) { properties[key] = value?.toString() }
            onChange?.invoke()
        }

        @JvmStatic
        fun properties(): Map<String, String?> = synchronized(properties) { LinkedHashMap(properties) }
    }
}
