package ir.mimelin.android.data.model.api.element

import model.BaseModel

class Element(
    var markupKey: String? = null,
    var title: String? = null,
    var buttonText: String? = null,
    var action: Action? = null,
    var image: Image? = null,
    var markupId: String? = null,
    var buttonTitle: String? = null,
    var picture: String? = null,
    var video: String? = null,
    var isVideo: Boolean = false
) : BaseModel() {

    class Action(
        var params: String? = null,
        var uri: String? = null,
        var url: String? = null
    ) : java.io.Serializable

    class Image(
        var url: String? = null
    ) : java.io.Serializable

    class U8 : java.io.Serializable
}
