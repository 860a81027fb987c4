package startup

import model.BaseModel

class HandshakeResponse : BaseModel()
