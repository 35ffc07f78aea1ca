/*
 * Gson-mapped holder of an optional "videoId" string, Parcelable for passing in bundles.
 */
package syvinor.duyquang.com.thonguyen

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Id(
    @SerializedName("videoId")
    var videoId: String? = null
) : Parcelable
