package model

/** A message channel: its id, the title shown over its messages, and the user's unread count. */
class Channel(
    var id: String? = null,
    var title: String? = null,
    var description: String? = null,
    var icon: String? = null,
    var unreadCount: Int = 0
) : BaseModel()
