/*
 * Parcelable Gson model holding three optional image variants, each mapped from its same-named
 * JSON key and null when the key is absent.
 */
package syvinor.duyquang.com.thonguyen

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Thumbnails (
	@SerializedName("default")
	var default: Default? = null,
	@SerializedName("medium")
	var medium: Medium? = null,
	@SerializedName("high")
	var high: High? = null
) : Parcelable
