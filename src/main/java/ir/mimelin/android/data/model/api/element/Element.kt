/*
 * Describes one display element: its texts, its picture or video, a selection flag and the action
 * it opens. It passes between screens as a Parcelable by writing the whole object as a
 * Serializable.
 */
package ir.mimelin.android.data.model.api.element

import model.BaseModel

class Element(
    @get:JvmName("markupKeyValue") var markupKey: String? = null,
    @get:JvmName("titleValue") var title: String? = null,
    @get:JvmName("buttonTextValue") var buttonText: String? = null,
    var action: Action? = null,
    var image: Image? = null,
    var markupId: String? = null,
    var buttonTitle: String? = null,
    @get:JvmName("pictureValue") var picture: media.MediaModel.Picture? = null,
    var video: ir.mimelin.android.data.model.api.shop.Product.Video? = null,
    @get:JvmName("isVideoValue") var isVideo: Boolean = false,
    @get:JvmName("isPlayableValue") var isPlayable: Boolean = false,
    var selected: Boolean = false,
    @get:JvmName("drawableValue") var drawable: String? = null
) : BaseModel(), android.os.Parcelable {
    fun isVideo(): Boolean = isVideo

    fun isPlayable(): Boolean = isPlayable

    fun image(): Image? = image


    fun getDrawable(): String? = drawable


    fun getButtonText(): String? = buttonText


    fun getTitle(): String? = title


    fun getMarkupKey(): String? = markupKey


    fun getPicture(): media.MediaModel.Picture? = picture


    class Action(
        var params: List<Param>? = null,
        var uri: String? = null,
        var url: String? = null
    ) : java.io.Serializable

    class Param(
        var key: String? = null,
        var value: String? = null
    ) : java.io.Serializable

    class Image(
        @get:JvmName("urlValue") var url: String? = null,
        @get:JvmName("drawableValue") var drawable: Int? = null
    ) : java.io.Serializable {
        fun url(): String? = url
    }

    class U8 : java.io.Serializable

    // Parcelled whole, as the Serializable it is (the photos page takes its elements as a Parcelable array).
    override fun describeContents() = 0

    /**
     * Writing the whole object graph needs every non-null field, picture and video included, to be
     * Serializable, or the write fails.
     */
    override fun writeToParcel(dest: android.os.Parcel, flags: Int) = dest.writeSerializable(this)

    /**
     * A companion named CREATOR becomes the static CREATOR field that Parcelable readers look up.
     */
    companion object CREATOR : android.os.Parcelable.Creator<Element> {
        // The cast assumes the slot was written by writeToParcel.
        override fun createFromParcel(source: android.os.Parcel) = source.readSerializable() as Element
        override fun newArray(size: Int) = arrayOfNulls<Element>(size)
    }
}
