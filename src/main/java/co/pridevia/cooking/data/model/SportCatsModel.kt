/*
 * Holds one category with an id, a name and two flags, and lets it travel in a Parcel.
 * writeToParcel stores each flag as the int 1 or 0, and the Parcel constructor turns it back into
 * a Boolean with != 0, in the order id, name, isKasbokar, isFavs.
 */
package co.pridevia.cooking.data.model

import android.os.Parcel
import android.os.Parcelable

data class SportCatsModel(
    val id: String,
    var name: String,
    val isKasbokar: Boolean,
    val isFavs: Boolean
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readInt() != 0) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(if (isKasbokar) 1 else 0)
        parcel.writeInt(if (isFavs) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SportCatsModel> {
            override fun createFromParcel(parcel: Parcel): SportCatsModel {
                return SportCatsModel(parcel)
            }

            override fun newArray(size: Int): Array<SportCatsModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
