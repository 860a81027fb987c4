package channel

import model.BaseModel

/** One page of the channel list: page index from 0, and its size. */
class ChannelsPageRequest(
    var page: Int = 0,
    var size: Int = 10
) : BaseModel()
