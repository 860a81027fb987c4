package app.bill.request

import model.BaseModel

class InquiryInfo : BaseModel() {

    class InfoRow : java.io.Serializable
}
