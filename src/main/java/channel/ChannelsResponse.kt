package channel

import model.BaseModel

class ChannelsResponse : BaseModel()
