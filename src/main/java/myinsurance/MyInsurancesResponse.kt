package myinsurance

import model.BaseModel

class MyInsurancesResponse : BaseModel()
