/*
 * Parcelable Gson model pairing an optional id and snippet, passed between screens as an intent
 * extra.
 */
package syvinor.duyquang.com.thonguyen

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class VideoItem (
	@SerializedName("id")
	var id: Id? = null,
	@SerializedName("snippet")
	var snippet: Snippet? = null
) : Parcelable
