package util

/** Which invitees list a screen shows. */
enum class InviteesType(val type: String) {
    ACCOUNT("account")
}
