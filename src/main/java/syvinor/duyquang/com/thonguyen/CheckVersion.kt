/*
 * Fetches the app's Play Store page in the background with Jsoup, reads a version string from the
 * page markup, and compares it on the main thread with a fixed local version. On a mismatch it
 * shows an update dialog that opens the store app, or falls back to the web link. It is built with
 * an activity and then executed; any fetch or parse failure yields null and shows nothing.
 */
package syvinor.duyquang.com.thonguyen

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import syvinor.duyquang.com.thonguyen.AppConfigs.Constants
import org.jsoup.Jsoup

class CheckVersion(var activity: Activity) : AsyncTask<String, String, String>() {
    override fun doInBackground(vararg params: String?): String? {
        try {
            val doc = Jsoup.connect(Constants.appPlaystoreUri + "&hl=en")
                    .timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .get()

            // Takes the fourth element matching both classes; if the page has fewer, get throws
            // and the catch returns null.
            newVersion = doc.select(".hAyfc .htlgb").get(3).ownText()
        } catch (e: Exception) {
            return null
        }

        return newVersion
    }

    lateinit var newVersion : String

    override fun onPostExecute(result: String?) {
        super.onPostExecute(result)
        // Null means the check failed, so no prompt is shown; nor is one shown on a screen that
        // was closed while the check ran.
        if (result == null || activity.isFinishing || activity.isDestroyed) { return }

        val currentVersion = "2.3"
        // This is plain string inequality, so any difference triggers the prompt, including a
        // store version lower than the local one.
        if (currentVersion != result) {
            activity.showAlertDialog("New version!", "New version is now available on the Play Store. Update now!", "Update") { _, _ ->
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(Constants.appMarketStoreUri)))
                } catch (e: ActivityNotFoundException) {
                    // Used when no installed app handles the market URI.
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(Constants.appPlaystoreUri)))
                }
            }
        }
    }
}
