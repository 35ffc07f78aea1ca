/*
 * Checks the update prompt against the replacement server's store listing for this package. Each
 * test edits the shared listing object, launches the app and waits for the version check to finish
 * before it looks for a dialog titled "New version!". restoreListing puts the listing back after
 * each test.
 */
package syvinor.duyquang.com.thonguyen

import android.app.AlertDialog
import android.os.AsyncTask
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import syvinor.duyquang.com.thonguyen.AppConfigs.Constants
import java.util.concurrent.ThreadPoolExecutor

@RunWith(RobolectricTestRunner::class)
class CheckVersionTest {
    /**
     * These point at the server's live JSON, so an edit here changes what the store answers for
     * the rest of the run.
     */
    private val listings = TestApp.server.listings
    private val id = "syvinor.duyquang.com.thonguyen"
    private val listing = listings.getAsJsonObject(id)

    @After
    fun restoreListing() {
        // Runs after every test. It resets the version to 2.3 and re-adds the listing, which one
        // test removes.
        listing.addProperty("Current Version", "2.3")
        listings.add(id, listing)
    }

    /** Lets the running version check finish and its answer reach the main thread. */
    private fun versionCheckFinishes() {
        // An idle pool means the background check has returned. The next pass of the main looper
        // then delivers its result.
        waitFor { (AsyncTask.THREAD_POOL_EXECUTOR as ThreadPoolExecutor).activeCount == 0 }
        waitFor { true }
    }

    /** Starts the app and lets its version check finish. */
    private fun launch() = TestApp.launch().also { versionCheckFinishes() }

    @Test
    fun aNewerListedVersionOffersTheUpdate() {
        listing.addProperty("Current Version", "2.4")
        val activity = launch()

        dialogTitled("New version!")!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { true }
        assertEquals(Constants.appMarketStoreUri, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun answersThatComeAfterTheMainScreenClosedAreDropped() {
        listing.addProperty("Current Version", "2.4")
        // Clearing first makes the "/store" check below see only this screen's request.
        TestApp.server.requests.clear()
        val screen = Robolectric.buildActivity(MainActivity::class.java).create().start()
        val videos = screen.get().videos.list().adapter as VideosAdapter
        val stories = screen.get().supportFragmentManager.findFragmentById(R.id.fragmentStories) as StoriesFragment
        screen.stop().destroy()

        // The videos, the stories and the store answer must all have arrived after the screen was
        // destroyed, so a missing dialog shows the late answer was dropped.
        waitFor { videos.listVideo.isNotEmpty() && stories.listOfStory.isNotEmpty() && TestApp.server.requests.any { it.startsWith("/store") } }
        versionCheckFinishes()
        assertNull(dialogTitled("New version!"))
    }

    @Test
    fun theSameVersionOrNoListingShowsNothing() {
        launch()
        assertNull(dialogTitled("New version!"))

        listings.remove(id)
        launch()
        assertNull(dialogTitled("New version!"))
    }
}
