package app.donation

import model.BaseModel

class RecurrentDonationResponse : BaseModel() {

    class Data : java.io.Serializable
}
