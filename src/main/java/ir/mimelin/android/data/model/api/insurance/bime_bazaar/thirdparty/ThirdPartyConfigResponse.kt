package ir.mimelin.android.data.model.api.insurance.bime_bazaar.thirdparty

import model.BaseModel

class ThirdPartyConfigResponse : BaseModel()
