// Stand-in for the YouTube player library's FullScreenHelper, which no registry here serves at the
// version the app calls: it keeps the full-screen state and stretches the player's height with it.
package com.pierfrancescosoffritti.youtubeplayer.player.playerUtils

import android.view.View
import android.view.ViewGroup

class FullScreenHelper {
    var isFullScreen = false
        private set
    private var normalHeight = 0

    fun enterFullScreen(view: View) {
        if (isFullScreen) return
        isFullScreen = true
        normalHeight = view.layoutParams.height
        view.layoutParams = view.layoutParams.apply { height = ViewGroup.LayoutParams.MATCH_PARENT }
    }

    fun exitFullScreen(view: View) {
        if (!isFullScreen) return
        isFullScreen = false
        view.layoutParams = view.layoutParams.apply { height = normalHeight }
    }
}
