package syvinor.duyquang.com.thonguyen

import android.support.design.widget.BottomNavigationView
import android.view.View
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import syvinor.duyquang.com.thonguyen.AppConfigs.Constants

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsOnTheVideosTabWithTheTopicSubscribed() {
        val activity = TestApp.launch()

        assertEquals("Videos", activity.title)
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), listOf(activity.videos, activity.stories, activity.more).map { it.visibility })
        val tabs = activity.findViewById<BottomNavigationView>(R.id.navigation).menu
        assertEquals(listOf("Videos", "Stories", "More"), (0 until tabs.size()).map { tabs.getItem(it).title.toString() })
        assertTrue(activity.topBarItem(R.id.menu_refresh).isVisible)
        assertTrue(Constants.firebase_fcm_topic in FirebaseMessaging.getInstance().topics)
    }
}
