/*
 * Gson-mapped holder of an optional "url" string, Parcelable for passing in bundles.
 */
package syvinor.duyquang.com.thonguyen

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class High(
    @SerializedName("url")
    var url: String? = null
) : Parcelable
