package user

import model.BaseModel

class RolesResponse : BaseModel() {

    class Data : java.io.Serializable

    class RoleData : java.io.Serializable
}
