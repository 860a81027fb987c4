package app.util

/**
 * How the user is logged in; [type] is the value kept in preferences.
 */
enum class LoggedInMode(val type: Int) {
    LOGGED_IN_MODE_LOGGED_OUT(0),
    LOGGED_IN_MODE_GUEST(1),
    LOGGED_IN_MODE_SERVER(2);
}
