/*
 * Checks the Stories tab and the story reader against the replacement server's database. List
 * tests swap TestApp.server.database for test JSON, pull to refresh, and restore it in finally,
 * because the server is shared by every test. Reader tests open a row through openStory and call
 * the WebView client's callbacks directly to produce page events.
 */
package syvinor.duyquang.com.thonguyen

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.support.design.widget.BottomNavigationView
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.gms.ads.AdView
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoriesTest {
    /**
     * The rows follow the server database's order as given.
     */
    private val titles = listOf("The Rabbit and the Moon", "The Clever Crow", "The Magic Pot", "The Ugly Duckling")

    private fun storiesTab() = TestApp.launch().also {
        it.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_stories
    }

    /**
     * Goes through row() so that each row is scrolled into view and bound before its title is
     * read.
     */
    private fun MainActivity.rowTitles() = stories.list().let { list ->
        (0 until list.adapter!!.itemCount).map { list.row(it).itemView.findViewById<TextView>(R.id.storyItemTextViewTitle).text.toString() }
    }

    @Test
    fun listsTheDatabasesStoriesAndPullToRefreshReloadsThem() {
        val activity = storiesTab()
        assertEquals(titles, activity.rowTitles())

        val database = TestApp.server.database
        try {
            val stories = database.asJsonObject.getAsJsonArray("stories")
            // Keeps only the third and first stories, in that order. The reload must therefore
            // replace the rows, not append to them.
            TestApp.server.database = JsonObject().apply { add("stories", JsonArray().apply { add(stories[2]); add(stories[0]) }) }
            activity.stories.findViewById<SwipeRefreshLayout>(R.id.storyItemRefreshPull).pull()
            waitFor { !activity.stories.refreshing() }
            assertEquals(listOf(titles[2], titles[0]), activity.rowTitles())
        } finally {
            TestApp.server.database = database
        }
    }

    @Test
    fun anEmptyAnswerOrNoServerShowsTheErrorDialog() {
        val activity = storiesTab()
        val refresh = activity.stories.findViewById<SwipeRefreshLayout>(R.id.storyItemRefreshPull)
        val database = TestApp.server.database
        try {
            // A JSON null database gives an answer with no stories list, and the test expects the
            // same error dialog as for an unreachable server.
            TestApp.server.database = JsonNull.INSTANCE
            refresh.pullToAnError()
        } finally {
            TestApp.server.database = database
        }
        // Stopping the server makes the same refresh fail by connection instead.
        withoutServer { refresh.pullToAnError() }
    }

    @Test
    fun aTappedStoryOpensInTheReaderWithShareAndDescription() {
        val reader = TestApp.launch().openStory(0)
        val page = reader.findViewById<WebView>(R.id.webViewLayout)
        val progress = reader.findViewById<ProgressBar>(R.id.webViewProgress)

        assertEquals(titles[0], reader.title)
        // lastLoadedUrl is the URL the reader passed to the WebView, which is the story's link.
        assertEquals("https://stories.example.com/rabbit-and-moon.html", shadowOf(page).lastLoadedUrl)
        assertTrue(reader.findViewById<LinearLayout>(R.id.webViewLinearLayoutAnBanner).getChildAt(0) is AdView)
        // The progress bar stays visible until the client reports the page finished, and then
        // turns INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, progress.visibility)
        shadowOf(page).webViewClient.onPageFinished(page, shadowOf(page).lastLoadedUrl)
        assertEquals(View.INVISIBLE, progress.visibility)

        reader.chooseTopBarItem(R.id.menu_webview_share)
        val chooser = shadowOf(reader).nextStartedActivity
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share pairs the story's title, as subject, with its page link, as text.
        assertEquals(listOf(titles[0], "https://stories.example.com/rabbit-and-moon.html"), listOf(shared.getStringExtra(Intent.EXTRA_SUBJECT), shared.getStringExtra(Intent.EXTRA_TEXT)))

        reader.chooseTopBarItem(R.id.menu_webview_description)
        val description = dialogTitled(titles[0])!!
        assertEquals("A rabbit wants to touch the moon.", shadowOf(description).message)
    }

    @Test
    fun aStoryWithoutDescriptionShowsNoDescriptionDialog() {
        // Story 3 has no description, so choosing the description item shows no dialog.
        val reader = TestApp.launch().openStory(3)
        reader.chooseTopBarItem(R.id.menu_webview_description)
        assertNull(dialogTitled(titles[3]))
    }

    @Test
    fun aLoadErrorHidesThePageAndTheErrorDialogClosesTheReader() {
        val reader = TestApp.launch().openStory(1)
        val page = reader.findViewById<WebView>(R.id.webViewLayout)

        // This request is for an image, not the main frame, yet its error still makes the reader
        // hide the page. The error argument passed below is null.
        val image = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://stories.example.com/clever-crow.jpg")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        shadowOf(page).webViewClient.onReceivedError(page, image, null)
        assertEquals(View.GONE, page.visibility)
        // The error dialog's only button is the negative Dismiss. Tapping it finishes the reader.
        dialogTitled("Error")!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitFor { reader.isFinishing }
    }
}
