/*
 * @Parcelize generates the Parcelable implementation for this immutable class, so instances can be
 * put in an Intent or Bundle.
 */
package co.pridevia.cooking.data.model.news

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NewsItemModel(
    val record_id: String?,
    val title: String?,
    val pdate: String?,
    val title2: String?,
    val subtitle: String?,
    val nvimg: String?,
    val special: Int?
) : Parcelable
