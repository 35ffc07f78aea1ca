/*
 * Shows a paged list of a channel's videos and opens the player for a picked one. reloadData sends
 * each request with the fragment itself as the Retrofit callback, so onResponse and onFailure
 * always finish what it starts. isLoading keeps one request in flight, and pageToken carries the
 * next-page token from one response to the following load-more. Pull-to-refresh clears the list
 * and the token, and reaching the bottom of the list loads the next page. After each successful
 * response, handlePush may open the player once from "title" and "id" extras on the host
 * activity's intent.
 */
package syvinor.duyquang.com.thonguyen

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import syvinor.duyquang.com.thonguyen.AppConfigs.Constants

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideosFragment : Fragment(), RecycleViewInteractionInterface, Callback<VideoResponseModel> {

    /**
     * Set before each request and cleared in both callbacks, so refresh or scroll triggers that
     * come while a request is pending are dropped.
     */
    private var isLoading: Boolean = false;
    private val listOfVideo = mutableListOf<VideoItem>()
    /**
     * Once true, handlePush returns at once, so push extras open the player at most once per
     * fragment instance, however many pages load later.
     */
    private var didShowPush: Boolean = false;
    /**
     * Null before the first response and after the last page; scroll loading checks it, so no
     * request is made when no next page is known.
     */
    private var pageToken: String? = null
    /**
     * The adapter holds listOfVideo itself, so every change to the list must be followed by
     * notifyDataSetChanged to reach the screen.
     */
    private val adapter = VideosAdapter(listOfVideo, true, this)


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_videos, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        requireView().findViewById<RecyclerView>(R.id.recycleViewVideos)?.layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycleViewVideos)?.adapter = adapter

        requireView().findViewById<RecyclerView>(R.id.recycleViewVideos)
            ?.setHasFixedSize(true)

        requireView().findViewById<RecyclerView>(R.id.recycleViewVideos)
            ?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    // load the next page once the list can no longer scroll down
                    if (!recyclerView!!.canScrollVertically(1) &&
                        pageToken != null
                    ) {
                        // Repeated scroll-state changes at the bottom are harmless because
                        // reloadData returns while isLoading is true.
                        reloadData(true)
                    }
                }


            })

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshPull)?.isRefreshing = false
        requireView().findViewById<ProgressBar>(R.id.videosProgressBar)?.visibility = View.INVISIBLE

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshPull).setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                reloadData()
            }

        })
        // A view recreated on this same fragment instance keeps its loaded items, so no request is
        // made then.
        if (listOfVideo.isEmpty()) reloadData()


    }

    /**
     * With isLoadMore false it shows the pull spinner, resets the list and token, and asks for the
     * first page with no token. With true it shows the bottom progress bar and asks for the page
     * named by pageToken.
     */
    fun reloadData(isLoadMore: Boolean = false) {
        if (isLoading) return
        isLoading = true

        if (!isLoadMore) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshPull)?.isRefreshing = true;
            if (!listOfVideo.isEmpty()) {
                listOfVideo.clear()
                this.pageToken = null
                // Without this notify the adapter would still report the cleared items while the
                // new request runs.
                adapter.notifyDataSetChanged()
            }

            APIEngine.APIServices.youtube.getVideosFromChannelId(
                Constants.youtube_channel_id,
                Constants.youtube_api_key,
                Constants.youtube_video_max_results
            ).enqueue(this)
        }
        else {

            requireView().findViewById<ProgressBar>(R.id.videosProgressBar)?.visibility = View.VISIBLE
            APIEngine.APIServices.youtube.getVideosFromChannelId(
                Constants.youtube_channel_id,
                Constants.youtube_api_key,
                Constants.youtube_video_max_results,
                this.pageToken
            ).enqueue(this)
        }

    }

    /**
     * The cast assumes every holder comes from VideosAdapter. The extras carry the tapped item,
     * for example listOfVideo[2] for index 2, plus a copy of the whole list as an ArrayList.
     */
    override fun itemSelected(atIndex: Int, viewHolder: RecyclerView.ViewHolder) {

        val videoViewHolder: VideosAdapter.ViewHolder = viewHolder as VideosAdapter.ViewHolder
        val intent = Intent(context, VideoPlayerActivity::class.java)

        intent.putExtra("videoItem", listOfVideo[atIndex])
        intent.putExtra("videos", ArrayList<VideoItem>(listOfVideo))
        // The thumbnail view and the transition name form the shared element, so the player needs
        // a view with the same name for the animation.
        val options: ActivityOptions = ActivityOptions.makeSceneTransitionAnimation(
            requireActivity(),
            videoViewHolder.imageView, //shared element in the calling activity: video thumbnail
            "transition_shared_player_thumbnail"
        )
        startActivity(intent, options.toBundle())

    }

    /**
     * Uses view? because the response can arrive after the fragment's view is gone. The list and
     * pageToken stay as they were.
     */
    override fun onFailure(call: Call<VideoResponseModel>?, t: Throwable?) {
        this.isLoading = false

        view?.findViewById<SwipeRefreshLayout>(R.id.refreshPull)?.isRefreshing = false;
        view?.findViewById<ProgressBar>(R.id.videosProgressBar)?.visibility = View.INVISIBLE

        context?.showErrorDialog()
    }

    override fun onResponse(
        call: Call<VideoResponseModel>?,
        response: Response<VideoResponseModel>?
    ) {
        this.isLoading = false

        view?.findViewById<SwipeRefreshLayout>(R.id.refreshPull)?.isRefreshing = false;
        view?.findViewById<ProgressBar>(R.id.videosProgressBar)?.visibility = View.INVISIBLE

        // On an HTTP error the list and pageToken are left unchanged, so a later scroll retries
        // the same page.
        if (response == null || !response.isSuccessful) {


            context?.showErrorDialog()
        }
        else {

            val videoResponse = response.body()
            // Replaced on each success; a null token from the last page stops further scroll
            // loading.
            this.pageToken = videoResponse?.nextPageToken
            // Appends to the list. After a refresh the list was already cleared, so it then holds
            // only the first page. A null body or item list throws here.
            this.listOfVideo.addAll(videoResponse?.videoItems ?: throw NullPointerException())
            adapter.notifyDataSetChanged()

            // Called after the list is filled, so the "videos" extra carries the loaded items.
            handlePush()

        }
    }

    private fun handlePush() {
        if (didShowPush) {
            return
        }
        // Returning here leaves didShowPush false, so a later response checks again.
        val intent = activity?.intent ?: return
        val title = intent.extras?.getString("title")
        val id = intent.extras?.getString("id")

        // Both extras are required. The player gets a minimal VideoItem built only from the id and
        // title.
        if (title != null && id != null) {
            val videoItem = VideoItem(Id(id), Snippet(title));

            val playerIntent = Intent(requireActivity(), VideoPlayerActivity::class.java)

            playerIntent.putExtra("videoItem", videoItem)
            playerIntent.putExtra("videos", ArrayList<VideoItem>(listOfVideo))
            startActivity(playerIntent)

            // Set only after the player starts, so extras without both keys never block a later
            // check.
            didShowPush = true
        }
    }
}
