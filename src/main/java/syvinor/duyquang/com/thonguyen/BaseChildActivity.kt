/*
 * A base activity for child screens that owns one interstitial ad and one banner ad, sends both
 * the toolbar home button and the back key through one overridable back action, and destroys the
 * banner with the activity. Subclasses call loadAdFull early so that showAdFull later finds a
 * loaded ad, and they override adFullClosed and adFullDidShow to react to it. showAdFull spaces
 * out displays with a counter kept in Constants, so the count is shared by all instances rather
 * than held per screen.
 */
package syvinor.duyquang.com.thonguyen

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.LinearLayout
import syvinor.duyquang.com.thonguyen.AppConfigs.Constants
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

abstract class BaseChildActivity : AppCompatActivity() {

    open fun adFullClosed() {}

    open fun adFullDidShow() {}

    fun loadAdFull() { loadAdmobFull() }

    /**
     * The unit id and the listener are set before the request, so load, open and close events all
     * reach the hooks.
     */
    fun loadAdmobFull() {
        admobFull.adUnitId = Constants.admob_full_id
        admobFull.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                adFullClosed()
            }
            override fun onAdOpened() {
                super.onAdOpened()
                adFullDidShow()
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                log("Admob_Full is loaded")
            }
            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                log("Admob_Full is loaded fail with error code: " + errorCode)
            }
        }

        admobFull.loadRequest()
    }

    /**
     * Created lazily on first use, with this activity as its context.
     */
    val admobFull : InterstitialAd by lazy { InterstitialAd(this) }

    val admobBanner : AdView by lazy {AdView(this) }

    fun loadAdBanner(linearLayout: LinearLayout?) { loadAdmobBanner(linearLayout) }

    /**
     * A null layout still loads the banner, but the banner is never attached, so nothing appears
     * on screen.
     */
    fun loadAdmobBanner(linearLayout: LinearLayout?) {
        admobBanner.adUnitId = Constants.admob_banner_id
        admobBanner.adSize = AdSize.BANNER

        admobBanner.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                log("Admob_Banner is loaded")
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                log("Admob_Banner is failed to load with error code: " + errorCode)
            }
        }

        admobBanner.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        linearLayout?.addView(admobBanner)
        admobBanner.loadRequest()

    }

    /**
     * Shows the interstitial only on every (adCount + 1)th call: with adCount 2, the calls made at
     * counter 0 and 1 increment it and run failAction, and the third call resets the counter to 0
     * and shows the ad if it is loaded. failAction runs whenever no ad is shown, and it is skipped
     * when one is.
     */
    fun showAdFull(failAction: () -> Unit) {
        if (Constants.adCurrentCount == Constants.adCount) {
            Constants.adCurrentCount = 0
            if (admobFull.isLoaded) { admobFull.show() } else { failAction() }
        } else {
            Constants.adCurrentCount += 1
            failAction()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                backAction()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The back key and the up arrow both go through backAction, so a subclass overrides exit
     * behaviour in one place.
     */
    override fun onBackPressed() { backAction() }

    open fun backAction() {
        supportFinishAfterTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onDestroy() {
        // The banner is torn down before the superclass; touching the lazy property here also
        // creates it if it was never used.
        admobBanner.destroy()
        super.onDestroy()
    }

}
