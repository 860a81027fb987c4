package stamps

import model.BaseModel

class StampType : BaseModel() {

    class ACQUISITION_INFO_STAMP : java.io.Serializable

    class APP_INFO_STAMP : java.io.Serializable

    class CONFIG_STAMP : java.io.Serializable

    class CONNECTION_INFO_STAMP : java.io.Serializable
}
