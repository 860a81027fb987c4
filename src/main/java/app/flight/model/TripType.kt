package app.flight.model

import model.BaseModel

class TripType : BaseModel() {

    class ONE_WAY : java.io.Serializable

    class ROUND_TRIP : java.io.Serializable
}
