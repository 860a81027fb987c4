package app.flight.model

import model.BaseModel

class NationalityType : BaseModel() {

    class IR : java.io.Serializable

    class OTHER : java.io.Serializable
}
