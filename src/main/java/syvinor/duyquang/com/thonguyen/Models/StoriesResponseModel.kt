package syvinor.duyquang.com.thonguyen.Models

import com.google.gson.annotations.SerializedName
import syvinor.duyquang.com.thonguyen.StoryModel

/**
 * The database's answer; stories stays null when the JSON has no "stories" list.
 */
class StoriesResponseModel {
    @SerializedName("stories")
    var stories: List<StoryModel>? = null
}
