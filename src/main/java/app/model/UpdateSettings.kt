/*
 * A serializable settings record mapped by Gson, with each JSON key matching its field name. The
 * private fields have no accessors here, so only reflection-based serialization reads or writes
 * them.
 */
package app.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UpdateSettings : Serializable {

    @SerializedName("isSetFingerPrint")
    private var isSetFingerPrint: Boolean = false

    @SerializedName("deviceHaveFingerPrint")
    private var deviceHaveFingerPrint: Boolean = false

    @SerializedName("isActive")
    private var isActive: Boolean = false

    @SerializedName("isShowOnBoarding")
    private var isShowOnBoarding: Boolean = false

    @SerializedName("isPayWithCredit")
    var isPayWithCredit: Boolean = false

    @SerializedName("updateUrl")
    var updateUrl: String? = null

    @SerializedName("updateUri")
    var updateUri: String? = null

    @SerializedName("countUpdatePopupDialog")
    var countUpdatePopupDialog: Int = 0

    @SerializedName("countTheDescriptionOfCardToCard")
    private var countTheDescriptionOfCardToCard: Int = 0

    @SerializedName("isSetPass")
    private var isSetPass: Boolean = false

    /**
     * Defaults to true, unlike the other fields. The class has a no-arg constructor, so Gson keeps
     * these defaults for keys missing from the JSON.
     */
    @SerializedName("isInAppBrowser")
    var isInAppBrowser: Boolean = true
}
