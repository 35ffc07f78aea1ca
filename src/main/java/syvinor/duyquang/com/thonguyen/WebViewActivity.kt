/*
 * Shows one story in a WebView. The StoryModel comes from the "storyModel" extra and goes, with
 * this activity and the WebView, into a StoriesPresenter. The presenter loads the story and calls
 * back through the StoriesView methods for loading, errors, description and sharing. Leaving goes
 * through the full-screen ad, and the activity finishes after it with the reverse transition.
 */
package syvinor.duyquang.com.thonguyen

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar

class WebViewActivity : BaseChildActivity(), StoriesView {

    /**
     * Set in onCreate, before the menu can call it.
     */
    lateinit var storyPresenter: StoriesPresenter;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_web_view)

        // Both !! throw if the activity starts without the extra, so every caller must supply
        // "storyModel".
        val storyModel: StoryModel =
            intent.extras!!.getParcelable<StoryModel>("storyModel")!!

        title = storyModel.title

        storyPresenter = StoriesPresenter(this, storyModel, findViewById<WebView>(R.id.webViewLayout))
        storyPresenter.loadStory()
        loadAdFull();
        loadAdBanner(findViewById<LinearLayout>(R.id.webViewLinearLayoutAnBanner));
    }

    override fun adFullClosed() {

        // Runs when the full-screen ad closes and ends the activity.
        supportFinishAfterTransition();
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.top_navigation_share_button, menu);

        return true
    }

    override fun backAction() {

        // Finishing happens in the lambda passed to showAdFull, so the exit comes after the ad
        // step rather than at once.
        showAdFull {
            supportFinishAfterTransition();
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId) {
            R.id.menu_webview_share -> {
                storyPresenter.showShareUrl();
                return true
            }

            R.id.menu_webview_description -> {
                storyPresenter.showDescription();
                return true
            }
        }
        // A null item or any other menu id falls through to the base class.
        return super.onOptionsItemSelected(item);
    }

    override fun showDescription(title: String, description: String) {
        showAlertDialog(title, description, "DISMISS");

    }

    override fun showShareView(title: String, uri: String) {
        intentSend(title, title, uri);
    }

    override fun showLoading() {
        val progressBar: ProgressBar = findViewById(R.id.webViewProgress);
        progressBar.visibility = View.VISIBLE;
    }

    override fun hideLoading() {
        val progressBar: ProgressBar = findViewById(R.id.webViewProgress);
        progressBar.visibility = View.INVISIBLE;
    }

    override fun showError() {
        val webView: WebView = findViewById(R.id.webViewLayout);
        // Hides the WebView behind the dialog; dismissing the dialog finishes the activity.
        webView.visibility = View.GONE;
        showErrorDialog { _, _ ->
            supportFinishAfterTransition();
        };
    }

    override fun onDestroy() {
        // The WebView is stopped and destroyed before super.onDestroy, while the layout still
        // holds it.
        findViewById<WebView>(R.id.webViewLayout).stopLoading()
        findViewById<WebView>(R.id.webViewLayout).destroy();
        super.onDestroy()
    }
}
