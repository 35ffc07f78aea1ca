/*
 * Hosts three fragments that sit together in one layout (videos, stories and more) and switches
 * between them by changing view visibility instead of replacing fragments. The bottom navigation
 * listener sets the title, shows or hides the refresh menu item, and calls show with index 0, 1 or
 * 2. The refresh item is captured when the options menu is inflated, and tapping it asks both the
 * videos and the stories fragments to reload. Startup also initializes ads, subscribes to a
 * messaging topic and runs a version check.
 */
package syvinor.duyquang.com.thonguyen

import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.view.View

import syvinor.duyquang.com.thonguyen.AppConfigs.Constants

import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging

class MainActivity : AppCompatActivity() {

    /**
     * Set only in onCreateOptionsMenu, so it is null until the menu exists; until then the
     * listener's safe calls do nothing.
     */
    private var menuItemRefresh: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        title = getString(R.string.bottomNav_videos)
        // Starts on the videos tab, matching the title set just above.
        show( 0)
        findViewById<BottomNavigationView>(R.id.navigation).setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)

        MobileAds.initialize(this, Constants.admob_app_id)

        // initialize fcm
        FirebaseApp.initializeApp(this)
        FirebaseMessaging.getInstance().subscribeToTopic(Constants.firebase_fcm_topic)

        CheckVersion(this).execute()

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.top_navigation, menu)
        // Takes the first item of top_navigation as the refresh entry; stays null if the menu is
        // null.
        menuItemRefresh = menu?.getItem(0)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        val itemId = item?.itemId
        if(itemId != null && itemId == R.id.menu_refresh) {

            // Both fragments reload, whichever one is visible; each cast throws if its fragment id
            // is missing or holds another type.
            val videosFragment = supportFragmentManager.findFragmentById(R.id.fragmentVideos) as VideosFragment
            videosFragment.reloadData()

            val storiesFragment = supportFragmentManager.findFragmentById(R.id.fragmentStories) as StoriesFragment
            storiesFragment.reloadData()
        }

        // Falls through to default handling even after a refresh, so this method does not itself
        // report the click as consumed.
        return super.onOptionsItemSelected(item)
    }

    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_videos -> {
                this.title = getString(R.string.bottomNav_videos)
                menuItemRefresh?.isVisible = true
                show( 0)
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_stories -> {
                this.title = getString(R.string.bottomNav_books)
                menuItemRefresh?.isVisible = true
                show(1)
                return@OnNavigationItemSelectedListener true
            }
            R.id.navigation_more -> {
                this.title = getString(R.string.bottomNav_more)
                // The more tab has no reloadData, so refresh is hidden while it is shown.
                menuItemRefresh?.isVisible = false
                show(2)
                return@OnNavigationItemSelectedListener true
            }
        }
        // Any other id returns false, so that item is not shown as selected.
        false
    }

    /**
     * Hides all three fragment views, then shows the one for index; any index other than 0, 1 or 2
     * leaves all three hidden. The !! throws if a fragment is absent from the layout, and a
     * fragment whose view is not yet created is silently skipped.
     */
    private fun show( index: Int) {
        supportFragmentManager.findFragmentById(R.id.fragmentVideos)!!.view?.visibility = View.GONE
        supportFragmentManager.findFragmentById(R.id.fragmentStories)!!.view?.visibility = View.GONE
        supportFragmentManager.findFragmentById(R.id.fragmentMore)!!.view?.visibility = View.GONE
        when (index) {
            0 ->  supportFragmentManager.findFragmentById(R.id.fragmentVideos)!!.view?.visibility = View.VISIBLE
            1 ->  supportFragmentManager.findFragmentById(R.id.fragmentStories)!!.view?.visibility = View.VISIBLE
            2 ->  supportFragmentManager.findFragmentById(R.id.fragmentMore)!!.view?.visibility = View.VISIBLE
        }
    }

}
