package kotlinx.coroutines.channels

import model.BaseModel

class Channel(
    var title: String? = null,
    var consumeEach: String? = null
) : BaseModel() {

    class RENDEZVOUS : java.io.Serializable

    class UNLIMITED : java.io.Serializable
}
