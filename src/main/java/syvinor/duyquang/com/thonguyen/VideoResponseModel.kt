/*
 * Gson model for one page of results, mapping the items array, pageInfo and nextPageToken, each of
 * which stays null when its key is missing.
 */
package syvinor.duyquang.com.thonguyen

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VideoResponseModel {

    @SerializedName("nextPageToken")
    @Expose
    var nextPageToken: String? = null
    @SerializedName("pageInfo")
    @Expose
    var pageInfo: PageInfo? = null
    @SerializedName("items")
    @Expose
    var videoItems: List<VideoItem>? = null

}
