package ir.mimelin.android.data.model.api.insurance.bime_bazaar.common.finalize

import model.BaseModel

class CarInsuranceFinalizeRequest : BaseModel()
