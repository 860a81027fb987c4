package common

import model.BaseModel

class GeneralProfitsResponse : BaseModel() {

    class Data : java.io.Serializable

    class GeneralProfitsData : java.io.Serializable
}
