/*
 * Checks VideoPlayerActivity opened from the Videos tab: its title, thumbnail, banner and playing
 * video, the full screen toggle, and how leaving child screens moves Constants.adCurrentCount.
 * Each test reaches the player through openVideo, which taps a row and builds the started
 * activity.
 */
package syvinor.duyquang.com.thonguyen

import android.app.Activity
import android.content.pm.ActivityInfo
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import syvinor.duyquang.com.thonguyen.AppConfigs.Constants

@RunWith(RobolectricTestRunner::class)
class VideoPlayerTest {

    @Test
    fun aTappedVideoPlaysWithItsBannerAndTheListBelow() {
        // Row 1 is the second newest video, since the first ad card sits at row 3.
        val player = TestApp.launch().openVideo(1)

        assertEquals("The Buffalo and the Tiger", player.title)
        assertNotNull(player.findViewById<ImageView>(R.id.videoPlayerImgThumbnail).drawable)
        val banner = player.findViewById<LinearLayout>(R.id.videoPlayerBannerContainer).getChildAt(0) as AdView
        // The player's banner uses the standard banner size and admob_banner_id.
        assertEquals(AdSize.BANNER to Constants.admob_banner_id, banner.adSize to banner.adUnitId)
        assertEquals("rbt0000a011" to true, player.player!!.videoId to player.player!!.isPlaying)

        val list = player.findViewById<RecyclerView>(R.id.videoPlayerListView)
        assertEquals(6, list.adapter!!.itemCount)
        // Row 5 of 6 is the fifth video, index 4, because row 3 is an ad card. Tapping it switches
        // both the playing video and the title.
        list.row(5).itemView.performClick()
        assertEquals("rbt0000a008", player.player!!.videoId)
        assertEquals("The Lion and the Mouse", player.title)
    }

    @Test
    fun theFullScreenButtonTogglesFullScreen() {
        val player = TestApp.launch().openVideo(0)
        // The first child of the player view is used as the full screen button.
        val fullScreenButton = player.findViewById<YouTubePlayerView>(R.id.youtubePlayer).getChildAt(0)
        val banner = player.findViewById<LinearLayout>(R.id.videoPlayerBannerContainer)

        fullScreenButton.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.requestedOrientation)
        // The action bar does not hide or show at once, so the test polls for it.
        waitFor { !player.supportActionBar!!.isShowing }
        assertTrue(player.fullScreenHelper.isFullScreen)
        assertEquals(View.GONE, banner.visibility)

        fullScreenButton.performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.requestedOrientation)
        waitFor { player.supportActionBar!!.isShowing }
        assertFalse(player.fullScreenHelper.isFullScreen)
        assertEquals(View.VISIBLE, banner.visibility)
    }

    @Test
    fun upAndBackOnChildScreensGoThroughTheInterstitialCounter() {
        val activity = TestApp.launch()
        // Reset first, so the expected counts do not depend on what earlier tests left in this
        // shared field.
        Constants.adCurrentCount = 0
        val up = { child: Activity -> shadowOf(child).clickMenuItem(android.R.id.home) }
        val back = { child: Activity -> child.onBackPressed() }

        // With adCount 2, the first two finishes raise the count to 1 and then 2. The third,
        // whether by up or back, resets it to 0.
        for ((open, leave, count) in listOf(Triple(activity::openStory, back, 1), Triple(activity::openVideo, up, 2), Triple(activity::openVideo, back, 0))) {
            val child = open(0)
            leave(child)
            assertTrue(child.isFinishing)
            assertEquals(count, Constants.adCurrentCount)
        }
    }
}
