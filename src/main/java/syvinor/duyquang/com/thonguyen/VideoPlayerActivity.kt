/*
 * Plays a video item passed in the intent and lists further videos beneath it, with ads around the
 * flow. onCreate reads the required "videoItem" extra, shows its thumbnail and title, and wires a
 * custom fullscreen toggle. It then initializes the embedded player, which loads and plays the
 * item once ready. The optional "videos" extra feeds a list whose taps load another video into the
 * same player, but only after initialization has stored it in player. Leaving goes through
 * backAction, which shows a full-screen ad before finishing; finishing hides the player view and
 * onDestroy releases it.
 */
package syvinor.duyquang.com.thonguyen

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView
import com.pierfrancescosoffritti.youtubeplayer.player.playerUtils.FullScreenHelper
import com.squareup.picasso.Picasso

class VideoPlayerActivity : BaseChildActivity() {

    /**
     * Assigned in onCreate before the player is initialized, so the onReady callback can always
     * read it.
     */
    lateinit var videoItem: VideoItem

    /**
     * Null until onInitSuccess runs, and list taps are ignored while it is null.
     */
    var player: YouTubePlayer? = null

    /**
     * Holds the fullscreen state, which the custom button reads to pick the direction of each
     * toggle.
     */
    val fullScreenHelper = FullScreenHelper()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_video_player)

        val adViewContainer = findViewById<LinearLayout>(R.id.videoPlayerBannerContainer)

        this.loadAdBanner(adViewContainer)
        this.loadAdFull()

        // The "videoItem" extra is required: `!!` throws if the extras or the item are absent.
        videoItem = intent.extras!!.getParcelable<VideoItem>("videoItem")!!
        this.title = videoItem.snippet?.title

        Picasso.with(this).load(videoItem.snippet?.thumbnails?.medium?.url).placeholder(R.drawable.video_placeholder).into(findViewById<ImageView>(R.id.videoPlayerImgThumbnail))

        findViewById<YouTubePlayerView>(R.id.youtubePlayer).playerUIController.showYouTubeButton(false)

        findViewById<YouTubePlayerView>(R.id.youtubePlayer).playerUIController.setCustomFullScreenButtonClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Exiting restores the system UI, action bar, portrait orientation and banner, and
                // entering reverses each of these steps, so the two branches must stay mirrored.
                if (fullScreenHelper.isFullScreen) {
                    window.decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE)
                    supportActionBar?.show()
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    fullScreenHelper.exitFullScreen(findViewById<YouTubePlayerView>(R.id.youtubePlayer))

                    adViewContainer.visibility = View.VISIBLE

                } else {
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
                    supportActionBar?.hide()
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    fullScreenHelper.enterFullScreen(findViewById<YouTubePlayerView>(R.id.youtubePlayer))

                    adViewContainer.visibility = View.GONE
                }
            }
        })
        // Initialization is asynchronous: onInitSuccess stores the player, and the video loads
        // from second 0 only in onReady, once the player reports itself ready.
        findViewById<YouTubePlayerView>(R.id.youtubePlayer).initialize(object : YouTubePlayerInitListener {
            override fun onInitSuccess(initializedYouTubePlayer: YouTubePlayer?) {
                player = initializedYouTubePlayer
                initializedYouTubePlayer?.addListener(object : AbstractYouTubePlayerListener() {
                    override fun onReady() {
                        super.onReady()
                        initializedYouTubePlayer?.loadVideo(videoItem.id?.videoId, 0f)
                        initializedYouTubePlayer?.play()
                    }

                    override fun onError(error: Int) {
                        super.onError(error)
                        // Every player error code shows the same generic dialog, because the code
                        // value is never inspected.
                        this@VideoPlayerActivity.showAlertDialog("Error", "Something went wrong, please try again later!", "OK")
                    }
                })
            }
        }, true)

        findViewById<RecyclerView>(R.id.videoPlayerListView).layoutManager = LinearLayoutManager(this)

        // The list extra is optional: without it no adapter is set and the list stays empty.
        var videos: ArrayList<VideoItem>? = null
        val extras = intent.extras
        if (extras != null) {
            videos = extras.getParcelableArrayList("videos")
        }
        videos?.apply {

            val adapter = VideosAdapter(this, false, object : RecycleViewInteractionInterface {

                override fun itemSelected(atIndex: Int, viewHolder: RecyclerView.ViewHolder) {
                    if (player != null) {
                        // this@apply is the videos list that the adapter also shows, so atIndex
                        // selects the tapped item from the same list.
                        player!!.loadVideo(this@apply.get(atIndex).id?.videoId, 0f)
                        setTitle(this@apply.get(atIndex).snippet?.title)
                    }
                }
            })
            findViewById<RecyclerView>(R.id.videoPlayerListView).setAdapter(adapter)
        }
    }

    override fun backAction() {
        // Finishing is passed to showAdFull as its callback, and adFullClosed below also finishes
        // once the full-screen ad is closed.
        showAdFull {
            this.supportFinishAfterTransition()
        }
    }

    override fun adFullDidShow() {

    }

    override fun adFullClosed() {
        this.supportFinishAfterTransition()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun supportFinishAfterTransition() {
        // The player view is hidden before the exit transition starts.
        findViewById<YouTubePlayerView>(R.id.youtubePlayer).visibility = View.GONE
        super.supportFinishAfterTransition()
    }

    override fun onDestroy() {
        // Releases the player's resources before the activity is torn down.
        findViewById<YouTubePlayerView>(R.id.youtubePlayer).release()
        super.onDestroy()
    }
}
