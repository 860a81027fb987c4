package app.util

import model.BaseModel

class SubcategoryType : BaseModel() {

    class REFER_ID : java.io.Serializable
}
