package syvinor.duyquang.com.thonguyen

import android.support.design.widget.BottomNavigationView
import android.view.View
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: launches the app as Android does, against the replacement server of
 * stubs/, and prints what its screen shows. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val activity = TestApp.launch()
        val tabs = activity.findViewById<BottomNavigationView>(R.id.navigation)
        val list = activity.videos.list()
        println("Title: ${activity.title}")
        println("Top bar: ${activity.topBarItem(R.id.menu_refresh).title}")
        println("Tabs: " + (0 until tabs.menu.size()).joinToString(" | ") { tabs.menu.getItem(it).run { if (isChecked) "[$title]" else "$title" } })
        println("Rows on screen:")
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            val title = row.findViewById<TextView>(R.id.video_item_title)
            val text = if (title.visibility == View.VISIBLE) title.text else "(ad card: " + (if (row.findViewById<View>(R.id.video_item_show_more).visibility == View.VISIBLE) "no ad, shows more apps)" else "ad)")
            println("  ${list.getChildAdapterPosition(row) + 1}. $text")
        }
    }
}
