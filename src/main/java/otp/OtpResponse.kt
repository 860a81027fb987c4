package otp

import model.BaseModel

class OtpResponse : BaseModel()
