package charity

import model.BaseModel

class RecurrentPaymentsResponse : BaseModel() {

    class CharityRecurrentPayment : java.io.Serializable
}
