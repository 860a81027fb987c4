/*
 * A terms-of-service entry that Gson fills from JSON and that Android can pass as a Parcel.
 * writeToParcel writes description, id and title as three strings, and CREATOR reads them back by
 * position into the constructor.
 */
package ir.mimelin.android.data.model.api.shop

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import model.BaseModel

data class TermsOfServicesItem(
    @field:SerializedName("description") val description: String? = null,
    @field:SerializedName("_id") private val id: String? = null,
    @field:SerializedName("title") val title: String? = null
) : BaseModel(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
        parcel.writeString(id)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object :
            Parcelable.Creator<TermsOfServicesItem> {
            override fun createFromParcel(parcel: Parcel): TermsOfServicesItem {
                // The three reads follow the write order in writeToParcel. Reordering either side
                // without the other silently swaps field values, for example putting the id into
                // description.
                return TermsOfServicesItem(parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(size: Int): Array<TermsOfServicesItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
