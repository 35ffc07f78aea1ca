/*
 * Fills a RecyclerView with videos and puts an ad row at every adDistance-th position after the
 * first. getItemCount, getItemViewType and onBindViewHolder all rely on isAdCardView and
 * Constants.adDistance to map adapter positions to list indices, so these must stay in step with
 * one another. A video row shows its title and thumbnail through Picasso and sends taps to the
 * delegate with its list index. An ad row tries three banners in turn inside the ViewHolder and
 * ends with a "show more" link to the app store.
 */
package syvinor.duyquang.com.thonguyen

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import syvinor.duyquang.com.thonguyen.AppConfigs.Constants

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.squareup.picasso.Picasso

class VideosAdapter(videos: List<VideoItem>, isMainLayout: Boolean = true, onClickListener: RecycleViewInteractionInterface?) : RecyclerView.Adapter<VideosAdapter.ViewHolder>() {
    /**
     * Read on every count and bind, so a new list set here shows only once the RecyclerView is
     * told its data changed.
     */
    var listVideo: List<VideoItem> = videos
    /**
     * Nullable; when null, taps on video rows do nothing.
     */
    val delegate: RecycleViewInteractionInterface? = onClickListener
    val isMainLayout: Boolean = isMainLayout

    /**
     * A row for every video plus the ad rows between them; no ad row comes last. adDistance must be
     * above one.
     */
    override fun getItemCount(): Int {
        // With 10 videos and adDistance 5 this gives 10 + 8 / 4 = 12 rows: ads at 5 and 10, and
        // row 11 holds video 9. With zero or one video, maxOf keeps the extra count at zero.
        return listVideo.size + maxOf(0, listVideo.size - 2) / (Constants.adDistance - 1)
    }

    /**
     * Type 1 is an ad and type 0 is a video. Because the types differ, a holder whose title and
     * thumbnail were hidden by loadAd is only ever rebound as an ad, never as a video.
     */
    override fun getItemViewType(position: Int): Int {

        if(isAdCardView(position))
            return 1

        return 0
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context

        // Both layouts are inflated on every call. Video rows use the layout chosen by
        // isMainLayout, while ad rows always use video_item_layout.
        val v = LayoutInflater.from(context).inflate(if(isMainLayout) R.layout.video_item_layout else R.layout.sub_video_item_layout, parent, false)
        var vAd = LayoutInflater.from(context).inflate(R.layout.video_item_layout, parent, false)

        if(viewType == 0)
            vAd = v

        return ViewHolder(vAd)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if(isAdCardView(position))
            holder.loadAd()
        else {
            // Each ad row above this one moves its video one place down the list.
            val index = position - position / Constants.adDistance
            // With adDistance 5, position 7 gives 7 - 7 / 5 = 6, because the ad at row 5 sits
            // above it.
            holder.bind(listVideo[index])
            holder.itemView?.setOnClickListener {
                // Passes the list index worked out at bind time, not the adapter position.
                delegate?.itemSelected(index, holder)
            }
        }
    }

    inner class ViewHolder(mView: View): RecyclerView.ViewHolder(mView) {
        lateinit var adBanner: AdView // Main banner
        lateinit var adBannerBackup: AdView // Secondary banner when main does not load
        lateinit var adBannerLatest: AdView

        /**
         * These lookups run on whichever row layout was inflated, so every row layout is expected
         * to have all five ids.
         */
        val textView: TextView = mView.findViewById(R.id.video_item_title)
        val imageView: ImageView = mView.findViewById(R.id.imageThumbnail)
        val context: Context = mView.context

        val adContainer: LinearLayout = mView.findViewById(R.id.video_item_ad_container)
        val progress: ProgressBar = mView.findViewById(R.id.video_item_progress)
        val showMoreView: LinearLayout = mView.findViewById(R.id.video_item_show_more)


        /**
         * The listener is set once per holder and reused across every rebind.
         */
        init {
            showMoreView.setOnClickListener {
                try {
                    // Tries the market URI first. If no activity handles it, it opens the Play
                    // Store URI instead, and a failure there is not caught.
                    itemView.context.startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse(Constants.appMarketStoreUri)))
                }catch (anf: ActivityNotFoundException) {
                    itemView.context.startActivity(Intent(Intent.ACTION_VIEW,
                            Uri.parse(Constants.appPlaystoreUri)))
                }
            }
        }

        fun bind(videoModel: VideoItem?) {
            // Safe calls let a video with a missing snippet still bind.
            textView.text = videoModel?.snippet?.title

            Picasso.with(context)
                    .load(videoModel?.snippet?.thumbnails?.medium?.url)
                    .placeholder(R.drawable.video_placeholder)
                    .into(imageView)
        }


        // Ads implementation from here on

        /**
         * Loads the main banner, destroying any existing banners.
         * If that does not load, falls back to the backup banner.
         */
        fun loadAd() {
            // A recycled holder may still hold an older banner, so that banner is removed and
            // destroyed before new ones are made.
            adContainer.removeAllViews()

            if(::adBanner.isInitialized)
                adBanner.destroy()
            if(::adBannerBackup.isInitialized)
                adBannerBackup.destroy()
            if(::adBannerLatest.isInitialized)
                adBannerLatest.destroy()

            // Hides the video views and shows the spinner until a banner loads or every fallback
            // has failed.
            imageView.visibility = View.GONE
            textView.visibility = View.GONE
            progress.visibility = View.VISIBLE
            adContainer.visibility = View.VISIBLE
            showMoreView.visibility = View.GONE


            adBanner = AdView(context).apply {
                adUnitId = if(isMainLayout) Constants.admob_banner_list else ""
                layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)

                adSize = AdSize.MEDIUM_RECTANGLE

                adListener = object : AdListener() {

                    override fun onAdFailedToLoad(code: Int) {
                        super.onAdFailedToLoad(code)

                        // When the main banner fails, control passes to the backup banner in the
                        // chain.
                        loadBannerBackup()
                    }



                    override fun onAdLoaded() {
                        super.onAdLoaded()

                        progress.visibility = View.GONE
                        showMoreView.visibility = View.GONE
                        // The banner is added only after it loads, so until then the container
                        // shows just the spinner.
                        adContainer.addView(adBanner)
                    }
                }
            }

            adBanner.loadRequest()
        }

        /**
         * Loads the backup banner, destroying any existing one.
         * If that does not load, falls back to the latest banner.
         */
        internal fun loadBannerBackup() {

            // Destroys only the backup banner here. The other banners are left as they are.
            if(::adBannerBackup.isInitialized)
                adBannerBackup.destroy()

            adBannerBackup = AdView(context).apply {
                adUnitId = Constants.admob_banner_list_smart
                layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)

                adSize = AdSize.LARGE_BANNER

                adListener = object : AdListener() {

                    override fun onAdFailedToLoad(code: Int) {
                        super.onAdFailedToLoad(code)

                        // When the backup fails, the last banner in the chain is tried.
                        loadBannerLatest()
                    }



                    override fun onAdLoaded() {
                        super.onAdLoaded()

                        progress.visibility = View.GONE
                        showMoreView.visibility = View.GONE
                        adContainer.addView(adBannerBackup)
                    }
                }
            }

            adBannerBackup.loadRequest()
        }

        /**
         * Loads the last fallback banner.
         * If that does not load either, the "show more" view is shown instead.
         */
        internal fun loadBannerLatest() {

            if(::adBannerLatest.isInitialized)
                adBannerLatest.destroy()

            adBannerLatest = AdView(context).apply {
                adUnitId = Constants.admob_banner_id
                layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)

                adSize = AdSize.BANNER

                adListener = object : AdListener() {

                    override fun onAdFailedToLoad(code: Int) {
                        super.onAdFailedToLoad(code)

                        // End of the chain: the spinner is removed and the "show more" link takes
                        // the ad's place.
                        progress.visibility = View.GONE
                        showMoreView.visibility = View.VISIBLE
                    }



                    override fun onAdLoaded() {
                        super.onAdLoaded()

                        progress.visibility = View.GONE
                        showMoreView.visibility = View.GONE
                        adContainer.addView(adBannerLatest)
                    }
                }
            }

            adBannerLatest.loadRequest()
        }
    }

    /**
     * Ad slots fall at every nonzero multiple of adDistance, which must not be zero or the modulo
     * throws. With adDistance 5, positions 5, 10 and 15 are ads and position 0 never is. Videos
     * move down past the ad rows, so none is hidden.
     */
    fun isAdCardView(index: Int): Boolean {
        // Position 0 is left out, so the list always starts with a video.
        if(index !=0 && index % Constants.adDistance == 0)
            return true
        return false
    }

}
