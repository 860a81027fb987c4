package transfer2

import model.BaseModel

class TransactionConfirmRequest : BaseModel() {

    class Data : java.io.Serializable

    class RequestData : java.io.Serializable

    class TransactionConfirmBody : java.io.Serializable
}
