package channel

import model.BaseModel
import model.Channel

/** One page of the channel list, with the user's unread total. */
class ChannelsResponse(
    var success: Boolean = false,
    var info: String? = null,
    var data: Data? = null
) : BaseModel() {

    class Data(
        var channels: ArrayList<Channel>? = null,
        var unreadCount: Int = 0,
        var hasNext: Boolean = false
    ) : BaseModel()
}
