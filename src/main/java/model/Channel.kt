package model

/** A message channel: its id and the title shown over its messages. */
class Channel(
    var id: String? = null,
    var title: String? = null,
    var description: String? = null,
    var icon: String? = null
) : BaseModel()
