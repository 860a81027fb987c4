package ir.mimelin.android.data.model.api.user

import model.BaseModel

class IdentityVerificationRequest : BaseModel()
