package ir.mimelin.android.data.model.api.user

import model.BaseModel

class IdentityVerificationRequest(
    var requestBody: String? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var nationalId: String? = null,
    var phone: String? = null,
    var iban: String? = null,
    var pictureUri: String? = null
) : BaseModel()
