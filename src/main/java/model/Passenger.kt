/*
 * One passenger's details as a server model. Several facts have two fields: firstName or name,
 * nationalCode or nationalId, and phone or phoneNumber. Both fullName and the form check read each
 * pair through the first field and fall back to the second only when the first is null, not when
 * it is blank.
 */
package model

import phone.PhoneNumber

/**
 * Example: with firstName "" and name set, `firstName ?: name` yields "". fullName then drops it
 * as blank and shows only the last name, and the form check counts the first name as missing. A
 * filled passportNumber alone satisfies the national-code requirement.
 */
class Passenger(
    var sex: String? = null,
    var birthDate: String? = null,
    var nationalCode: String? = null,
    var nationality: String? = null,
    var passengerType: String? = null,
    var title: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var email: String? = null,
    var phone: String? = null,
    var extra: String? = null,
    var type: String? = null,
    var name: String? = null,
    var phoneNumber: String? = null,
    var passportNumber: String? = null,
    var passportCountry: String? = null,
    var passportExpDate: String? = null,
    var passportIssuedCountry: String? = null,
    var ticketNumber: String? = null,
    var nationalId: String? = null,
    @get:JvmName("hasValueForValue") var hasValueFor: Boolean = false,
    var status: String? = null,
    var isDisabled: Boolean = false,
    var id: String? = null,
    var passengerInfo: String? = null,
    var amount: Long = 0,
    var penalty: Long = 0
) : BaseModel() {
    /** The name shown for the passenger: first (or given) name and last name. */
    val fullName: String
        get() = listOfNotNull((firstName ?: name)?.takeIf { it.isNotBlank() }, lastName?.takeIf { it.isNotBlank() }).joinToString(" ")

    /**
     * The stored flag, separate from the per-form check below. The JvmName renames the property's
     * getter on the JVM, so this function keeps the plain name hasValueFor() for Java callers.
     */
    fun hasValueFor(): Boolean = hasValueFor

    /** Whether every detail that a passenger form asks for is filled in. */
    fun hasValueFor(field: flight.FlightReserveResponse.PassengerFormField): Boolean =
        (!field.hasFirstName || !(firstName ?: name).isNullOrBlank()) &&
            (!field.hasLastName || !lastName.isNullOrBlank()) &&
            (!field.hasNationalCode || !(nationalCode ?: nationalId).isNullOrBlank() || !passportNumber.isNullOrBlank()) &&
            (!field.hasBirthDate || !birthDate.isNullOrBlank()) &&
            (!field.hasEmail || !email.isNullOrBlank()) &&
            (!field.hasPhone || !(phone ?: phoneNumber).isNullOrBlank())
}
