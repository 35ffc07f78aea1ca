/*
 * Gson-mapped paging counts, both null when missing from the JSON; Parcelable for bundles.
 */
package syvinor.duyquang.com.thonguyen

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class PageInfo(
    @SerializedName("totalResults")
    var totalResults: Int? = null,
    @SerializedName("resultsPerPage")
    var resultsPerPage: Int? = null
) : Parcelable
