/*
 * Loads one native ad for a placement, renders it into a View and reports its impressions.
 * onRequestMainThread builds a targeted NativeAdRequestConfiguration and starts a NativeAdLoader
 * with this object as load listener. onAdLoaded registers this as event listener and defers
 * rendering through TaskScheduler, where an ad that is too wide becomes a load failure. disposeAd
 * clears the renderer, loader and view after the base cleanup.
 */
package com.velvovik.adapters.yandex

import android.location.Location
import android.view.View
import com.velvovik.mediation.RemoteFieldResolver
import com.velvovik.sdk.base.TaskScheduler
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdEventListener
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration
import config.SettingsProvider

class YandexNativeAd(placement: String) : RemoteFieldResolver(placement), NativeAdLoadListener,
    NativeAdEventListener {

    init {
        setWaitForPayments(true)
    }

    private var adRenderer: NativeAdRenderer? = null
    private var adLoader: NativeAdLoader? = null

    override var view: View? = null

    override fun disposeAd() {
        super.disposeAd()
        adRenderer = null
        adLoader = null
        view = null
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        reportLoadError(this, error)
    }

    override fun onAdLoaded(nativeAd: NativeAd) {
        // Registering here routes onImpression calls for this ad to reportImpressionRevenue.
        nativeAd.setNativeAdEventListener(this)

        // The context is read once here and captured by the deferred block, which builds the
        // renderer with that value.
        val context = context
        TaskScheduler.schedule(10) {
            val adRenderer = NativeAdRenderer(nativeAd, context)
            // Reject an ad that is wider than the requested size
            if (adRenderer.adWidth() > size.width()) {
                onAdFailedToLoad("An ad has been loaded that does not meet the requirements for display", 0, 10000)
                return@schedule
            }
            // view is assigned even when createView returns null, but the renderer is kept only
            // when a view was produced.
            view = adRenderer.createView(this, size)
            if (view != null) {
                this.adRenderer = adRenderer
            }
        }
    }

    override fun onImpression(data: ImpressionData?) {
        reportImpressionRevenue(this, data)
    }

    override fun onLeftApplication() {}

    override fun onReturnedToApplication() {}

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        // Targeting follows the same age, gender and location rules as
        // createAdRequestConfiguration, but this request sets no parameter map and no tags.
        val adRequest = NativeAdRequestConfiguration.Builder(placementId)
                .setShouldLoadImagesAutomatically(true)

        val userInfo = SettingsProvider.userInfo
        if (userInfo.age() > 0) {
            adRequest.setAge(userInfo.age().toString())
        }
        if (userInfo.gender() == 1) {
            adRequest.setGender("male")
        } else if (userInfo.gender() == 2) {
            adRequest.setGender("female")
        }

        val location: Location? = userInfo.location()
        if (location != null)
            adRequest.setLocation(location)

        val loader = NativeAdLoader(context)
        loader.setNativeAdLoadListener(this)
        loader.loadAd(adRequest.build())
        // Kept in a field so the loader stays referenced until disposeAd clears it.
        adLoader = loader
    }
}
