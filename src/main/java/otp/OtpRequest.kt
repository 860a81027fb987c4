package otp

import model.BaseModel

class OtpRequest : BaseModel()
