/*
 * Checks the Videos tab's paging, refresh, error handling and ad cards against the replacement
 * server's YouTube search, which serves the 12 videos of newestFirst at five per page. Scrolling
 * to the bottom and then flinging makes the list ask for the next page.
 */
package syvinor.duyquang.com.thonguyen

import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.gms.ads.AdSize
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import syvinor.duyquang.com.thonguyen.AppConfigs.Constants

@RunWith(RobolectricTestRunner::class)
class VideosTest {
    private val newestFirst = listOf("The Ugly Duckling", "The Buffalo and the Tiger", "The Boy Who Cried Wolf", "The Magic Pot",
        "The Lion and the Mouse", "The Ant and the Grasshopper", "The Fox and the Grapes", "The Little Mouse's Wedding",
        "The Golden Star Fruit Tree", "The Clever Crow", "The Tortoise's Race", "The Rabbit and the Moon")

    private fun titles(adapter: VideosAdapter) = adapter.listVideo.map { it.snippet!!.title }

    /**
     * View type 1 marks an ad card row.
     */
    private fun adRows(adapter: VideosAdapter) = (0 until adapter.itemCount).filter { adapter.getItemViewType(it) == 1 }

    @Test
    fun listsTheChannelsNewestVideosPageByPageUntilTheLast() {
        val activity = TestApp.launch()
        val list = activity.videos.list()
        val adapter = list.adapter as VideosAdapter
        val progress = activity.videos.findViewById<ProgressBar>(R.id.videosProgressBar)

        // The first page holds 5 videos, so there is one ad card at row 3 and 6 rows in all.
        assertEquals(newestFirst.take(5), titles(adapter))
        assertEquals(listOf(3), adRows(adapter))
        // Every row except the ad shows its video's title, in the same newest-first order.
        assertEquals(newestFirst.take(5), (0 until adapter.itemCount).minus(adRows(adapter)).map { list.row(it).itemView.findViewById<TextView>(R.id.video_item_title).text })

        // Pages hold 5, 5 and 2 videos, so two more loads bring the total to 10 and then 12. The
        // spinner is visible while each load is under way.
        for (size in listOf(10, 12)) {
            list.scrollBy(0, 100_000)
            list.fling(0, 5000)
            list.stopScroll()
            assertEquals(View.VISIBLE, progress.visibility)
            waitFor { adapter.listVideo.size == size && progress.visibility == View.INVISIBLE }
        }
        assertEquals(newestFirst, titles(adapter))
        // 12 videos with an ad every third row from row 3 put ads at rows 3, 6, 9, 12 and 15,
        // giving 17 rows in all.
        assertEquals(listOf(3, 6, 9, 12, 15), adRows(adapter))
        // Three YouTube requests are made: the first has no pageToken, and the other two carry the
        // tokens for after 5 and after 10 videos.
        assertEquals(listOf(null, "PAGE5", "PAGE10"), TestApp.server.requests.filter { it.startsWith("/youtube") }.map { it.substringAfter("pageToken=", "").ifEmpty { null } })

        // After the last page, scrolling starts no load. The spinner stays hidden and, after a
        // pause that lets any stray request arrive, the server's request count is unchanged.
        val before = TestApp.server.requests.size
        list.scrollBy(0, 100_000)
        list.fling(0, 5000)
        list.stopScroll()
        assertEquals(View.INVISIBLE, progress.visibility)
        Thread.sleep(200)
        assertEquals(before, TestApp.server.requests.size)
    }

    @Test
    fun pullToRefreshStartsAgainFromPageOne() {
        val activity = TestApp.launch()
        val list = activity.videos.list()
        list.scrollBy(0, 100_000)
        list.fling(0, 5000)
        list.stopScroll()
        waitFor { (list.adapter as VideosAdapter).listVideo.size == 10 }

        activity.videos.findViewById<SwipeRefreshLayout>(R.id.refreshPull).pull()
        // The pull clears the list at once, before the answer arrives.
        assertEquals(0, list.adapter!!.itemCount)
        waitFor { !activity.videos.refreshing() }

        assertEquals(newestFirst.take(5), titles(list.adapter as VideosAdapter))
        // The reload asks for the first page again, without a pageToken.
        assertFalse(TestApp.server.requests.last().contains("pageToken"))
    }

    @Test
    fun aFailedAnswerStopsTheSpinnerAndShowsTheErrorDialog() {
        val activity = TestApp.launch()
        val refresh = activity.videos.findViewById<SwipeRefreshLayout>(R.id.refreshPull)
        // Constants is shared by every test, so the key is restored in finally. The second case
        // stops the server instead.
        val key = Constants.youtube_api_key
        try {
            Constants.youtube_api_key = ""
            refresh.pullToAnError()
        } finally {
            Constants.youtube_api_key = key
        }
        withoutServer { refresh.pullToAnError() }
    }

    @Test
    fun anAdCardWithNoFillFallsThroughEachSizeToShowMoreWhichOpensTheStore() {
        val activity = TestApp.launch()
        val card = activity.videos.list().row(3) as VideosAdapter.ViewHolder

        // With no fill, the card tries each of its three sizes in turn and then shows the
        // show-more view, with the progress bar and title hidden.
        waitFor { card.showMoreView.visibility == View.VISIBLE }
        assertEquals(listOf(AdSize.MEDIUM_RECTANGLE, AdSize.LARGE_BANNER, AdSize.BANNER), listOf(card.adBanner, card.adBannerBackup, card.adBannerLatest).map { it.adSize })
        assertEquals(View.GONE, card.progress.visibility)
        assertEquals(View.GONE, card.textView.visibility)

        card.showMoreView.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        // Show-more opens the market link through ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW to Constants.appMarketStoreUri, opened.action to opened.dataString)
    }
}
