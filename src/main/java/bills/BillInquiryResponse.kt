package bills

import model.BaseModel

class BillInquiryResponse : BaseModel()
