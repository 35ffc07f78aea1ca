/*
 * Declares a Retrofit HTTP interface with two GET endpoints, a paged video search and a stories
 * fetch, and builds instances of it with a Gson JSON converter. The two lazy instances share this
 * one interface but differ only in base URL, so either method can be called on either instance and
 * callers must pick the instance whose host serves that endpoint.
 */
package syvinor.duyquang.com.thonguyen

import syvinor.duyquang.com.thonguyen.AppConfigs.Constants
import syvinor.duyquang.com.thonguyen.Models.StoriesResponseModel
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

interface APIEngine {

    /**
     * The fixed query parts ask for snippets of videos only, newest first; Retrofit omits a null
     * pageToken, so the default call returns the first page.
     */
    @GET("search?part=snippet&order=date&type=video")
    fun getVideosFromChannelId(@Query("channelId") channelId: String,
                               @Query("key") key: String,
                               @Query("maxResults") maxResults: String,
                               @Query("pageToken") nextToken: String? = null) : Call<VideoResponseModel>

    object APIServices {
        fun createAPIEngine(baseUrl: String): APIEngine {
            val builder = Retrofit.Builder()
            builder.baseUrl(baseUrl)
            builder.addConverterFactory(GsonConverterFactory.create())
            return builder.build().create(APIEngine::class.java)
        }

        // Built on first access, then reused for every later call.
        val firebase: APIEngine by lazy { createAPIEngine(Constants.firebase_base_url) }
        val youtube: APIEngine by lazy { createAPIEngine(Constants.youtube_base_url) }
    }

    @GET(".json")
    fun getStories(): Call<StoriesResponseModel>

    companion object {val apiServices = APIServices }
}
