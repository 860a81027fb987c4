package transfer2

import model.BaseModel

class CardPasswordRequest : BaseModel() {

    class CardPasswordBody : java.io.Serializable

    class Data : java.io.Serializable

    class RequestData : java.io.Serializable
}
