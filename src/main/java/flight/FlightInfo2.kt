package flight

import model.BaseModel

class FlightInfo2 : BaseModel() {

    class FlightType : java.io.Serializable

    class SeatClass : java.io.Serializable
}
