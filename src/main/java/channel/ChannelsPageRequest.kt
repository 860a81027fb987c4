package channel

import model.BaseModel

class ChannelsPageRequest : BaseModel()
