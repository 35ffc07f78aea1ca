package syvinor.duyquang.com.thonguyen

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.support.design.widget.BottomNavigationView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.ReplacementServer
import syvinor.duyquang.com.thonguyen.AppConfigs.Constants
import java.time.Duration

/**
 * The replacement server of stubs/, started once, with the app's settings pointed at it before the
 * app's first request.
 */
object TestApp {
    val server = ReplacementServer().start().also {
        Constants.youtube_base_url = it.url + "youtube/v3/"
        Constants.firebase_base_url = it.url
        Constants.appPlaystoreUri = it.url + "store/apps/details?id=syvinor.duyquang.com.thonguyen"
    }

    /** Starts the manifest's launcher activity, as Android does, and lets its first requests finish. */
    fun launch(extras: Map<String, String> = emptyMap()): MainActivity {
        server.requests.clear()
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        extras.forEach { (key, value) -> intent.putExtra(key, value) }
        val launcher = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(launcher, intent).setup().get() as MainActivity
        waitFor { !activity.videos.refreshing() && !activity.stories.refreshing() && server.requests.any { it.startsWith("/store") } }
        return activity
    }
}

val MainActivity.videos get() = supportFragmentManager.findFragmentById(R.id.fragmentVideos)!!.view!!
val MainActivity.stories get() = supportFragmentManager.findFragmentById(R.id.fragmentStories)!!.view!!
val MainActivity.more get() = supportFragmentManager.findFragmentById(R.id.fragmentMore)!!.view!!

/** Shows the Videos tab, taps a row, and starts the player as the app asks. */
fun MainActivity.openVideo(position: Int) = openChild(R.id.navigation_videos, videos.list(), position, VideoPlayerActivity::class.java)

/** Shows the Stories tab, taps a row, and starts the story reader as the app asks. */
fun MainActivity.openStory(position: Int) = openChild(R.id.navigation_stories, stories.list(), position, WebViewActivity::class.java)

private fun <T : Activity> MainActivity.openChild(tab: Int, list: RecyclerView, position: Int, screen: Class<T>): T {
    findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = tab
    list.row(position).itemView.performClick()
    val intent = shadowOf(this).nextStartedActivity
    check(intent.component!!.className == screen.name)
    return Robolectric.buildActivity(screen, intent).setup().get().also { waitFor { true } }
}

/** The top bar's menu, as AppCompat's action bar holds it. */
fun Activity.topBar(): Menu = findViewById<Toolbar>(android.support.v7.appcompat.R.id.action_bar).menu

fun Activity.topBarItem(id: Int): MenuItem = topBar().findItem(id)

fun android.view.View.refreshing() = (findViewById<SwipeRefreshLayout>(R.id.refreshPull) ?: findViewById(R.id.storyItemRefreshPull)).isRefreshing

fun android.view.View.list(): RecyclerView = findViewById(R.id.recycleViewVideos) ?: findViewById(R.id.recycleViewStories)

/** Pulls the list down and lets the answer come: the spinner stops and the error dialog shows. */
fun SwipeRefreshLayout.pullToAnError() {
    pull()
    waitFor { !isRefreshing }
    dialogTitled("Error")!!.dismiss()
}

/** Runs the block while the replacement server is down. */
fun withoutServer(block: () -> Unit) {
    TestApp.server.stop()
    try { block() } finally { TestApp.server.start() }
}

/** Runs the main thread's tasks until the condition holds, while the app's requests go on in the background. */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** The shown dialog with this title, if any. */
fun dialogTitled(title: String) = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { shadowOf(it).title == title && it.isShowing }

/** Chooses the item in the top bar, as a tap on it does. */
fun Activity.chooseTopBarItem(id: Int) = topBar().performIdentifierAction(id, 0)

/** Pulls the list down, as a swipe past the refresh threshold does. */
fun SwipeRefreshLayout.pull() {
    val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (listener.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

/** The row at this position, laid out on screen. */
fun RecyclerView.row(position: Int): RecyclerView.ViewHolder {
    scrollToPosition(position)
    waitFor { findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!
}
