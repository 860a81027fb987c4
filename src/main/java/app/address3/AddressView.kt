package app.address3

/**
 * Contract for the address screen; callers can change its toolbar title at runtime.
 */
interface AddressView : yo.a_2 {
    fun setTitle(title: String)
}
