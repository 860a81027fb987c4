/*
 * Holds one bank as an observable data-binding model that can also travel through a Parcel.
 */
package ir.mimelin.android.ui.vitrin.moneytransfer.view

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.databinding.BaseObservable

@Keep
data class Bank(
    var id: Int = 0,
    var title: String = "",
    var imageCover: String? = null,
    var isBankInListOrNot: Boolean = false,
    var isSoon: Boolean = false,
    var isForMPL: Boolean = true,
    var bankNameEn: String = "",
) : BaseObservable(), Parcelable {

    /**
     * Fields this constructor does not set keep their defaults: isForMPL true and bankNameEn
     * empty.
     */
    constructor(bankName: String, id: Int, logo: String, isBankInListOrNot: Boolean, isSoon: Boolean) : this() {
        this.title = bankName
        this.id = id
        this.imageCover = logo
        this.isBankInListOrNot = isBankInListOrNot
        this.isSoon = isSoon
    }

    /**
     * Fields are read in the order writeToParcel writes them. A null title becomes the text "null"
     * through toString.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        title = parcel.readString().toString()
        imageCover = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only id, title and imageCover are written, so the other fields return to their defaults
     * after a round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(imageCover)
    }

    companion object CREATOR : Parcelable.Creator<Bank> {
        override fun createFromParcel(parcel: Parcel): Bank {
            return Bank(parcel)
        }

        override fun newArray(size: Int): Array<Bank?> {
            return arrayOfNulls(size)
        }
    }

}
