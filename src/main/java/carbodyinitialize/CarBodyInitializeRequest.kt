package carbodyinitialize

import model.BaseModel

class CarBodyInitializeRequest : BaseModel()
