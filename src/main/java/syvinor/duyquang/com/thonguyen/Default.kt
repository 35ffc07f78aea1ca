/*
 * A Parcelable Gson model holding one optional url, which stays null when the JSON lacks the
 * field.
 */
package syvinor.duyquang.com.thonguyen

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Default (

	@SerializedName("url") var url : String? = null
	) : Parcelable
