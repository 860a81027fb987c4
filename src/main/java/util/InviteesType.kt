package util

import model.BaseModel

class InviteesType : BaseModel() {

    class ACCOUNT : java.io.Serializable
}
