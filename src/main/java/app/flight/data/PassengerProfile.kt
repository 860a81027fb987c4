/*
 * Holds one passenger's personal, identity and contact fields as nullable strings, all null until
 * set, on top of BaseModel.
 */
package app.flight.data

import model.BaseModel

class PassengerProfile(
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
    var extra: String? = null
) : BaseModel()
