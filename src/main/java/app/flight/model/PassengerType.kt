package app.flight.model

import model.BaseModel

class PassengerType : BaseModel() {

    class ADULT : java.io.Serializable

    class CHILD : java.io.Serializable

    class INFANT : java.io.Serializable
}
