/*
 * Holds a title, description and thumbnails that Gson fills from the named JSON keys; any missing
 * key stays null.
 */
package syvinor.duyquang.com.thonguyen

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Snippet (
        @SerializedName("title") var title: String? = null,
        @SerializedName("description") var description: String? = null,
        @SerializedName("thumbnails") var thumbnails: Thumbnails? = null
) : Parcelable
