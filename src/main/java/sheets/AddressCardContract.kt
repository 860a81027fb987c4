package sheets

/** A bottom sheet's state as its corner layout reads it: how far it is expanded (0 collapsed, 1 full). */
interface AddressCardContract {
    fun expandProgress(): Float
}
