package app.util

/** Kind of showcase element asked for; [type] is its name in the query. */
enum class ElementType(val type: String) {
    BANNER("banner"),
    METHOD("method")
}
