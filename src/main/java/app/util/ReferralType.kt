package app.util

import model.BaseModel

class ReferralType : BaseModel()
