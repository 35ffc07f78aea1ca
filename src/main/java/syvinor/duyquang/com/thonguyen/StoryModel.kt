/*
 * One story that Gson parses from description, thumbnail, title and url. It is Parcelable so the
 * fragment can put it in an Intent extra.
 */
package syvinor.duyquang.com.thonguyen

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class StoryModel(
        @SerializedName("description") var description: String? = null,
        @SerializedName("thumbnail") var thumbnail: String? = null,
        @SerializedName("title") var title: String? = null,
        @SerializedName("url") var url: String? = null
) : Parcelable
