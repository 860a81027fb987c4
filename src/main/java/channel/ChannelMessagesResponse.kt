/*
 * Shape of one page of a channel's messages: a success flag and info text, then the messages, the
 * unread count and whether another page follows. Every field is nullable or defaulted, so an
 * object built without some fields still has values.
 */
package channel

import model.BaseModel

/** One page of a channel's messages. */
class ChannelMessagesResponse(
    var success: Boolean = false,
    var info: String? = null,
    var data: Data? = null
) : BaseModel() {

    /**
     * hasNext says whether a further page exists; unreadCount is 0 unless given.
     */
    class Data(
        var messages: ArrayList<Message>? = null,
        var unreadCount: Int = 0,
        var hasNext: Boolean = false
    ) : BaseModel()

    /** A channel message: text, optional media/file, and what its buttons act on. */
    class Message(
        var id: String? = null,
        var time: Long? = null,
        var title: String? = null,
        var body: String? = null,
        var media: Media? = null,
        var file: File? = null,
        var attachment: Attachment? = null,
        var phoneInfo: PhoneInfo? = null
    ) : BaseModel()

    /**
     * A message's media: its type and url, a separate video url, and its size.
     */
    class Media(
        var type: String? = null,
        var url: String? = null,
        var videoUrl: String? = null,
        var dimensions: Dimensions? = null
    ) : BaseModel()

    /**
     * Width and height are 0 unless given.
     */
    class Dimensions(var width: Int = 0, var height: Int = 0) : BaseModel()

    class File(var type: String? = null, var text: String? = null, var code: String? = null) : BaseModel()

    class Attachment(var type: String? = null, var url: String? = null) : BaseModel()

    class PhoneInfo(var number: String? = null, var operator: String? = null) : BaseModel()
}
