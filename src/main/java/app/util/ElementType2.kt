package app.util

enum class ElementType2(val type: String) {
    BANNER("banner"),
    METHOD("method")
}
