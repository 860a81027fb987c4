package app.util

/**
 * The server's element sections (path part of services/elements/{section}).
 */
enum class ElementSection(val section: String) {
    MAINSHOWCASE("mainShowcase"),
    INCOME("income"),
    INVITEES("invitees")
}
