package kotlinx.coroutines.channels

import model.BaseModel

class Channel : BaseModel()
