// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry here serves. No ad
// network stands behind it: every load answers no fill through the listener's onAdFailedToLoad, on
// the main thread, so an interstitial is never loaded.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

object MobileAds {
    fun initialize(context: Context, applicationCode: String) {}
}

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdOpened() {}
    open fun onAdClosed() {}
}

class AdSize private constructor(private val width: Int, private val height: Int) {
    companion object {
        @JvmField val BANNER = AdSize(320, 50)
        @JvmField val LARGE_BANNER = AdSize(320, 100)
        @JvmField val MEDIUM_RECTANGLE = AdSize(300, 250)
    }
}

class AdRequest private constructor(private val isDesignedForFamilies: Boolean) {
    class Builder {
        private var designedForFamilies = false
        fun setIsDesignedForFamilies(designedForFamilies: Boolean) = apply { this.designedForFamilies = designedForFamilies }
        fun build() = AdRequest(designedForFamilies)
    }
}

private const val ERROR_CODE_NO_FILL = 3

private fun answerNoFill(listener: () -> AdListener?) {
    Handler(Looper.getMainLooper()).post { listener()?.onAdFailedToLoad(ERROR_CODE_NO_FILL) }
}

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null
    var adSize: AdSize? = null
    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) = answerNoFill { adListener }

    fun destroy() = removeAllViews()
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    val isLoaded = false

    fun loadAd(request: AdRequest) = answerNoFill { adListener }

    fun show() {}
}
