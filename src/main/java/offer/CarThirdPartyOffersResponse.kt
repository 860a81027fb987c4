package offer

import model.BaseModel

class CarThirdPartyOffersResponse : BaseModel()
