package ir.mimelin.android.data.model.api.user

import model.BaseModel

class IdentityVerificationResponse : BaseModel()
