/*
 * Checks the More tab's buttons by tapping each one and reading the intent the activity then
 * starts. With checkActivities on, Robolectric fails any start whose intent no activity resolves.
 * handles() therefore decides whether the rate button finds a store app or falls back to the web
 * page.
 */
package syvinor.duyquang.com.thonguyen

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.support.design.widget.BottomNavigationView
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import syvinor.duyquang.com.thonguyen.AppConfigs.Constants

@RunWith(RobolectricTestRunner::class)
class MoreTest {

    private fun moreTab() = TestApp.launch().also {
        it.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_more
    }

    /** Lets this link open, as an installed app that handles it would. */
    private fun MainActivity.handles(link: String) = shadowOf(packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "handler"; name = "Handler" } })

    /**
     * Returns the next intent the activity started, or null if the tap started none.
     */
    private fun MainActivity.tap(button: Int): Intent {
        more.findViewById<Button>(button).performClick()
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun theButtonsShareRateEmailAndShowMoreApps() {
        val activity = moreTab()

        val share = activity.tap(R.id.moreBtnShare)
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // Share goes through a chooser. The shared text is the store page link, which TestApp
        // points at the replacement server.
        assertEquals(Constants.appPlaystoreUri, share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))

        val email = activity.tap(R.id.moreBtnSupport).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf(Constants.emailSupport), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        // Support opens an email chooser addressed to emailSupport with a fixed subject.
        assertEquals("Tho Nguyen Support", email.getStringExtra(Intent.EXTRA_SUBJECT))

        // No store app here: the web pages open instead.
        shadowOf(activity.application).checkActivities(true)
        activity.handles(Constants.appPlaystoreUri)
        activity.handles(Constants.devPlaystoreUri)
        assertEquals(Constants.appPlaystoreUri, activity.tap(R.id.moreBtnRating).dataString)
        assertEquals(Constants.devPlaystoreUri, activity.tap(R.id.moreBtnMoreApps).dataString)
    }

    @Test
    fun withAStoreAppRateOpensTheMarketLink() {
        val activity = moreTab()
        // Only the market link resolves here, so rating prefers it over the web page.
        shadowOf(activity.application).checkActivities(true)
        activity.handles(Constants.appMarketStoreUri)

        assertEquals(Constants.appMarketStoreUri, activity.tap(R.id.moreBtnRating).dataString)
    }
}
