package model

import phone.PhoneNumber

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
    var fullName: String? = null,
    var status: String? = null,
    var isDisabled: Boolean = false,
    var id: String? = null,
    var passengerInfo: String? = null,
    var amount: Long = 0,
    var penalty: Long = 0
) : BaseModel() {
    fun hasValueFor(): Boolean = hasValueFor
}
