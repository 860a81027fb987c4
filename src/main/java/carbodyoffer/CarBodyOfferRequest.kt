package carbodyoffer

import model.BaseModel

class CarBodyOfferRequest : BaseModel()
