package otp

import model.BaseModel

class OtpRequest(
    var phoneNumber: String? = null,
    var referId: String? = null
) : BaseModel() {

    /** Form fields of the OTP call; fields left null are not sent. */
    fun toMap(): Map<String, String> {
        val map = HashMap<String, String>()
        phoneNumber?.let { map["phoneNumber"] = it }
        referId?.let { map["referId"] = it }
        return map
    }

    fun toBody(): Map<String, String> = toMap()
}
