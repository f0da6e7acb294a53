/*
 * Carries one slider item that Gson fills from the record_id, img, title and category_id keys, and
 * lets it travel in a Parcel. The Parcel constructor and writeToParcel must handle the same four
 * fields in the same order: Int, String, String, Int.
 */
package co.pridevia.cooking.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class SliderModel(@field:SerializedName("record_id") val record_id: Int,
                  @field:SerializedName("img") val img: String,
                  @field:SerializedName("title") val title: String,
                  @field:SerializedName("category_id") val category_id: Int) : Parcelable {

    /**
     * The !! throws a NullPointerException if a string read back is null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(record_id)
        parcel.writeString(img)
        parcel.writeString(title)
        parcel.writeInt(category_id)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Because the companion is named CREATOR, the class gets the static CREATOR field that
     * Parcelable looks up.
     */
    companion object CREATOR : Parcelable.Creator<SliderModel> {
        override fun createFromParcel(parcel: Parcel): SliderModel {
            return SliderModel(parcel)
        }

        override fun newArray(size: Int): Array<SliderModel?> {
            return arrayOfNulls(size)
        }
    }
}
