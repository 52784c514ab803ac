/*
 * Bridges the Tapjoy SDK into the mediation layer. It reports version and setup checks and takes
 * the app id from network settings. initMain pushes the privacy answers into Tapjoy's policy, then
 * either reports success at once or starts Tapjoy.connect with this adapter as the listener. The
 * listener callbacks finish initialisation through onInitialized. Interstitial and rewarded ads
 * wrap their configured id in TapjoyAd.
 */
package com.velvovik.adapters

import android.content.Context
import com.velvovik.adapters.tapjoy.TapjoyAd
import com.velvovik.mediation.AdapterAd
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.NetworkInfo
import com.velvovik.mediation.bidding.BiddingResult
import com.tapjoy.TJAdUnitActivity
import com.tapjoy.TJConnectListener
import com.tapjoy.TJStatus
import com.tapjoy.Tapjoy
import com.tapjoy.TapjoyLog
import g.BidConfig
import g.Integrations
import java.util.Hashtable
import kotlin.reflect.KClass

@Suppress("unused")
class TapjoyAdapter : MediationAdapter("Tapjoy"), TJConnectListener {

    override fun getAdapterVersion(): String = "13.1.2.0"

    override fun getRequiredVersion(): String = "13.1.2"

    override fun getVersionAndVerify(): String {
        return Tapjoy.getVersion()
    }

    override fun getVerifyError(): String? {
        // Verification fails only when no app id was set earlier or read from settings.
        if (appID.isEmpty())
            return "App Id is empty"
        return null
    }
    override fun getNetworkClass(): KClass<*> {
        return TJAdUnitActivity::class
    }
    override fun getIntegrationError(context: Context): String? {
        // Any one of the three listed networks being integrated is enough to suppress the revenue
        // warning.
        if (Integrations.isIntegrated("AppLovin")
                || Integrations.isIntegrated("IronSource")
                || Integrations.isIntegrated("FairBid")) return null
        return "To increase your revenue from the Tapjoy,\n" +
                "you need to integrate at least one of networks: AppLovin, IronSource, Fyber"
    }

    override fun prepareSettings(info: NetworkInfo) {
        // An app id that is already set is kept; settings are read only when it is empty, and a
        // missing key leaves it empty.
        if (appID.isEmpty()) {
            appID = info.readSettings().optString("appId", "")
        }
    }

    /**
     * A null answer becomes UNKNOWN, so an unset privacy choice is passed on as neither true nor
     * false.
     */
    private fun toTapjoyStatus(done: Boolean?) = when {
        done == true -> TJStatus.TRUE
        done == false -> TJStatus.FALSE
        else -> TJStatus.UNKNOWN
    }

    override fun initMain() {
        Tapjoy.getPrivacyPolicy().apply {
            // The same GDPR value is used for both subject and consent flags
            val gdprStatus = toTapjoyStatus(privacySettings.gdpr("Tapjoy"))
            setSubjectToGDPR(gdprStatus)
            setUserConsent(gdprStatus)
            setBelowConsentAge(toTapjoyStatus(privacySettings.belowConsentAge("Tapjoy")))
            setUSPrivacy(when (privacySettings.usPrivacy("Tapjoy")) {
                true -> "1YY-"
                false -> "1YN-"
                else -> "1---"
            })
        }

        // Privacy flags are applied before this check, so they are updated even when an existing
        // connection is reused without connecting again.
        if (Tapjoy.isConnected()) {
            onInitialized()
            return
        }

        contextService.apply {
            val context = context
            // Tapjoy gets an activity only when the context service has one.
            activity?.apply {
                Tapjoy.setActivity(this)
            }
            val options = Hashtable<String, String>().apply {
                // The logging option mirrors debug mode as "true" or "false", and the user id is
                // added only when non-empty.
                put("TJC_OPTION_ENABLE_LOGGING", "${settings.debugMode}")
                if (userID.isNotEmpty()) {
                    put("TJC_OPTION_USER_ID", userID)
                }
            }
            // Debug flags are applied before connect is called.
            onDebugModeChanged(settings.debugMode)
            Tapjoy.connect(context, appID, options, this@TapjoyAdapter)
        }
    }

    override fun onConnectSuccess() {
        onInitialized()
    }

    override fun onConnectFailure() {
        // Failure hands a message to onInitialized, while success passes none.
        onInitialized("Failed to connect")
    }

    override fun onDebugModeChanged(enabled: Boolean) {
        Tapjoy.setDebugEnabled(enabled)
        TapjoyLog.setDebugEnabled(enabled)
    }

    override fun initBidding(
        index: Int,
        info: NetworkInfo,
        extra: BidConfig?,
    ): BiddingResult? {
        // Bidding setup is delegated to the settings object; index and extra are not used here.
        return info.readSettings().createBidding(info)
    }

    override fun initInterstitial(info: NetworkInfo): AdapterAd {
        // Both ad types read their id under the "Id" key, each through its own getter.
        return TapjoyAd(info.readSettings().getInterstitialId("Id"))
    }

    override fun initRewarded(info: NetworkInfo): AdapterAd {
        return TapjoyAd(info.readSettings().getRewardedId("Id"))
    }

}
