/*
 * Drives MainActivity through TestApp.launch, which starts it from the launcher intent against the
 * replacement server. The tests check the starting tab, that bottom navigation shows one fragment
 * at a time with its title, that refresh reloads both lists, and that notification extras open the
 * player only once.
 */
package syvinor.duyquang.com.thonguyen

import android.support.design.widget.BottomNavigationView
import android.view.View
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import syvinor.duyquang.com.thonguyen.AppConfigs.Constants

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsOnTheVideosTabWithTheTopicSubscribed() {
        val activity = TestApp.launch()

        assertEquals("Videos", activity.title)
        // The order is videos, stories, more. Only the selected tab's fragment view is VISIBLE,
        // and the other two are GONE.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), listOf(activity.videos, activity.stories, activity.more).map { it.visibility })
        val tabs = activity.findViewById<BottomNavigationView>(R.id.navigation).menu
        assertEquals(listOf("Videos", "Stories", "More"), (0 until tabs.size()).map { tabs.getItem(it).title.toString() })
        assertTrue(activity.topBarItem(R.id.menu_refresh).isVisible)
        assertTrue(Constants.firebase_fcm_topic in FirebaseMessaging.getInstance().topics)
    }

    @Test
    fun eachTabShowsItsFragmentAloneAndSetsItsTitle() {
        val activity = TestApp.launch()
        val tabs = activity.findViewById<BottomNavigationView>(R.id.navigation)

        tabs.selectedItemId = R.id.navigation_stories
        assertEquals("Stories", activity.title)
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), listOf(activity.videos, activity.stories, activity.more).map { it.visibility })
        assertTrue(activity.topBarItem(R.id.menu_refresh).isVisible)

        tabs.selectedItemId = R.id.navigation_more
        assertEquals("More", activity.title)
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(activity.videos, activity.stories, activity.more).map { it.visibility })
        // The More tab is the only one that hides the refresh item, which comes back when Videos
        // is chosen again.
        assertFalse(activity.topBarItem(R.id.menu_refresh).isVisible)

        tabs.selectedItemId = R.id.navigation_videos
        assertEquals("Videos", activity.title)
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), listOf(activity.videos, activity.stories, activity.more).map { it.visibility })
        assertTrue(activity.topBarItem(R.id.menu_refresh).isVisible)
    }

    @Test
    fun refreshItemReloadsBothLists() {
        val activity = TestApp.launch()
        TestApp.server.requests.clear()

        activity.chooseTopBarItem(R.id.menu_refresh)
        waitFor { !activity.videos.refreshing() && !activity.stories.refreshing() }

        // Query strings are cut off and the paths sorted. So exactly one database request and one
        // YouTube search must follow the tap, in either order.
        assertEquals(listOf("/.json", "/youtube/v3/search"), TestApp.server.requests.map { it.substringBefore("?") }.sorted())
        // The 6 rows are the first page's 5 videos plus one ad card at row 3. The stories list has
        // 4 rows, one per story.
        assertEquals(6, activity.videos.list().adapter!!.itemCount)
        assertEquals(4, activity.stories.list().adapter!!.itemCount)
    }

    @Test
    fun aTappedNotificationOpensItsVideoOnceTheFirstPageHasLoaded() {
        // These extras carry a tapped notification's data, and the player starts without any row
        // tap.
        val activity = TestApp.launch(mapOf("title" to "The Magic Pot", "id" to "rbt0000a009"))

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, started.component!!.className)
        val video = started.getParcelableExtra<VideoItem>("videoItem")!!
        assertEquals("rbt0000a009" to "The Magic Pot", video.id!!.videoId to video.snippet!!.title)
        // The player gets the whole first page as its list: 5 videos, the page size set by
        // youtube_video_max_results.
        assertEquals(5, started.getParcelableArrayListExtra<VideoItem>("videos")!!.size)

        // A refresh loads the first page again. No second player may start, so the notification is
        // handled only once.
        activity.videos.findViewById<android.support.v4.widget.SwipeRefreshLayout>(R.id.refreshPull).pull()
        waitFor { !activity.videos.refreshing() }
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
