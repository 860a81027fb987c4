package user

import model.BaseModel

class DetailedReferIdsResponse : BaseModel() {

    class ReferId : java.io.Serializable
}
