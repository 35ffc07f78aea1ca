/*
 * Drives a StoriesView for one story shown in a WebView. It loads the story URL with JavaScript on
 * and maps page start, finish and error events onto the view's loading and error states. It also
 * passes the story's title with its URL or description to the view for sharing or display, and
 * only when both values are present.
 */
package syvinor.duyquang.com.thonguyen

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

class StoriesPresenter(private val storiesView: StoriesView, private val storyModel: StoryModel, private val webView: WebView) {
    /**
     * Shows loading right away, before the WebView reports its first page start.
     */
    fun loadStory() {
        storiesView.showLoading()
        webView.loadUrl(storyModel.url)
        val webSettings: WebSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Fires for each page load in the WebView, including later navigations, so the spinner
            // returns each time.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                storiesView.showLoading()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                storiesView.hideLoading()
            }

            // Reports a failed resource request as an error, without hiding the loading state.
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                storiesView.showError()
            }
        }
    }

    fun showShareUrl() {
        // When the title or URL is null, it returns quietly and the view gets no call.
        if(storyModel.title == null || storyModel.url == null) return
        storiesView.showShareView(storyModel.title!!, storyModel.url!!)
    }

    fun showDescription() {
        // Nothing is shown unless both the title and the description are present.
        if(storyModel.title == null || storyModel.description == null) return
        storiesView.showDescription(storyModel.title!!, storyModel.description!!)
    }
}
