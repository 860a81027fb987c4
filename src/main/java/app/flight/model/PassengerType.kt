/*
 * Three passenger kinds, each paired with its lowercase text value.
 */
package app.flight.model

enum class PassengerType(val value: String) {
    ADULT("adult"),
    CHILD("child"),
    INFANT("infant")
}
