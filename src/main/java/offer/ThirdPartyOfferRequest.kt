package offer

import model.BaseModel

class ThirdPartyOfferRequest : BaseModel()
