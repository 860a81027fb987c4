package phone

import model.BaseModel

class PhoneNumber : BaseModel()
