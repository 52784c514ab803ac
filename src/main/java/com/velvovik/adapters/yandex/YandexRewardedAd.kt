/*
 * Loads and shows a rewarded ad for a placement. onRequestMainThread starts a RewardedAdLoader
 * with the configuration from createAdRequestConfiguration. onAdLoaded stores the ad before
 * notifying the base class. showAd attaches this object as event listener just before showing, and
 * dismissal and reward then map to onAdClosed and onAdCompleted.
 */
package com.velvovik.adapters.yandex

import android.app.Activity
import com.velvovik.mediation.InterstitialAdapter
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoader

class YandexRewardedAd(placement: String) : InterstitialAdapter(placement),
    RewardedAdEventListener, RewardedAdLoadListener {

    init {
        setWaitForPayments(true)
        setShowWithoutNetwork(false)
    }

    private var rewardedAd: RewardedAd? = null
    private var rewardedAdLoader: RewardedAdLoader? = null

    override fun disposeAd() {
        super.disposeAd()
        rewardedAd = null
        rewardedAdLoader = null
    }

    override fun isAdCached(): Boolean {
        // The base cache state alone is not enough: the stored RewardedAd must also be present, so
        // after disposeAd this reports false.
        return super.isAdCached() && rewardedAd != null
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        reportLoadError(this, error)
    }

    override fun onAdLoaded(rewarded: RewardedAd) {
        // Stored first so that isAdCached and showAd already see the ad when the base class is
        // told it loaded.
        this.rewardedAd = rewarded
        onAdLoaded()
    }

    override fun onAdFailedToShow(adError: AdError) {
        onAdFailedToShow(Exception(adError.description))
    }

    override fun onAdImpression(data: ImpressionData?) {
        reportImpressionRevenue(this, data)
    }

    override fun onAdDismissed() {
        onAdClosed()
    }

    override fun onRewarded(reward: Reward) {
        onAdCompleted()
    }

    override fun requestAd() {
        requestMainThread()
    }

    override fun onRequestMainThread() {
        val adLoader = RewardedAdLoader(context)
        adLoader.setAdLoadListener(this)
        val request = createAdRequestConfiguration(placementId)
        adLoader.loadAd(request)
        rewardedAdLoader = adLoader
    }

    override fun showAd(activity: Activity) {
        val rewardedAd = rewardedAd
        // Without a loaded ad, the show request gets onAdNotReadyToShow and no show is attempted.
        if (rewardedAd == null) {
            onAdNotReadyToShow()
        } else {
            rewardedAd.setAdEventListener(this)
            rewardedAd.show(activity)
        }
    }
}
