package carbodyoffer

import model.BaseModel

class CarBodyOffersResponse : BaseModel()
