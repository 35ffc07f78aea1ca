/*
 * Parcelable Gson holder of an optional "url"; as a plain class it compares by identity.
 */
package syvinor.duyquang.com.thonguyen

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
class Medium(
    @SerializedName("url")
    var url: String? = null
) : Parcelable
