package channel

import model.BaseModel

class ChannelMessagesResponse : BaseModel()
