// Stand-in for the YouTube player library's view and player, which no registry here serves at the
// version the app calls. It plays nothing: the view initialises at once, tells its listeners that the
// player is ready, and the player keeps which video it was told to load and whether it plays.
package com.pierfrancescosoffritti.youtubeplayer.player

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout

class YouTubePlayerView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val player = YouTubePlayer()
    private val fullScreenButton = Button(context).apply { text = "Full screen" }
    val playerUIController = PlayerUIController(fullScreenButton)

    init {
        addView(fullScreenButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
    }

    fun initialize(listener: YouTubePlayerInitListener, handleNetworkEvents: Boolean) {
        listener.onInitSuccess(player)
        player.ready()
    }

    fun release() = player.release()
}

class PlayerUIController(private val fullScreenButton: View) {
    /** The stand-in draws no YouTube button. */
    fun showYouTubeButton(show: Boolean) {}

    fun setCustomFullScreenButtonClickListener(listener: View.OnClickListener) = fullScreenButton.setOnClickListener(listener)
}

interface YouTubePlayerInitListener {
    fun onInitSuccess(initializedYouTubePlayer: YouTubePlayer?)
}

abstract class AbstractYouTubePlayerListener {
    open fun onReady() {}
    open fun onError(error: Int) {}
}

class YouTubePlayer internal constructor() {
    private val listeners = mutableListOf<AbstractYouTubePlayerListener>()
    var videoId: String? = null
        private set
    var isPlaying = false
        private set

    fun addListener(listener: AbstractYouTubePlayerListener) = listeners.add(listener)

    /** Like the real player, loading a video starts it. */
    fun loadVideo(videoId: String?, startSeconds: Float) {
        this.videoId = videoId
        isPlaying = true
    }

    fun play() { isPlaying = videoId != null }

    internal fun ready() = listeners.toList().forEach { it.onReady() }

    internal fun release() { isPlaying = false }
}
