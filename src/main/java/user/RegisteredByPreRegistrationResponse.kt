package user

import model.BaseModel

class RegisteredByPreRegistrationResponse : BaseModel()
