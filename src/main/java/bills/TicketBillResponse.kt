package bills

import model.BaseModel

class TicketBillResponse : BaseModel()
