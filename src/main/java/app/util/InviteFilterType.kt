package app.util

/**
 * My Invitess Types Enum
 *
 * filter invitees by type
 * @param [String] type unique type
 *
 */
enum class InviteFilterType(val type: String) {
    /**
     * type holds the lowercase key that identifies each filter.
     */
    SHOW_MY_INVITEES("my_invitees"),
    SHOW_REGISTERED_FRIENDS("registered_friends"),
    SHOW_PREREGISTERED_FRIENDS("preregistered_friends"),
    SHOW_DELETEDREFERID_INVITEES("deleted_referid_invitees"),
}
