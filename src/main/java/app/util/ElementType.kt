package app.util

import model.BaseModel

class ElementType : BaseModel() {

    class BANNER : java.io.Serializable

    class METHOD : java.io.Serializable
}
