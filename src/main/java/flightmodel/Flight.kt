package flightmodel

import model.BaseModel

class Flight : BaseModel() {

    class Airline : java.io.Serializable
}
