package app.flight.model

import model.BaseModel

class Operator(
    var value: String? = null
) : BaseModel() {

    class ChargeType : java.io.Serializable

    class IRANCELL : java.io.Serializable

    class MCI : java.io.Serializable

    class MOKHABERAT : java.io.Serializable

    class RIGHTEL : java.io.Serializable

    class SHATEL : java.io.Serializable
}
