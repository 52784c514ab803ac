/*
 * Builds request objects for the Yandex ads library from the shared targeting in
 * SettingsProvider.userInfo, turns its load errors into InterstitialAdapter failure calls and
 * turns impression data into a revenue report. Both request builders apply the same targeting
 * rules and attach the same parameter map; createAdRequest also adds context tags.
 */
package com.velvovik.adapters.yandex

import android.location.Location
import com.velvovik.mediation.InterstitialAdapter
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import org.json.JSONObject
import config.SettingsProvider

/**
 * Age is sent only when positive, gender only for 1 ("male") or 2 ("female") and location only
 * when non-null; any other value leaves that field unset.
 */
fun createAdRequestConfiguration(id: String): AdRequestConfiguration {
    val builder = AdRequestConfiguration.Builder(id)
    val userInfo = SettingsProvider.userInfo
    if (userInfo.age() > 0) {
        builder.setAge(userInfo.age().toString())
    }
    if (userInfo.gender() == 1) {
        builder.setGender("male")
    } else if (userInfo.gender() == 2) {
        builder.setGender("female")
    }
    val location: Location? = userInfo.location()
    if (location != null)
        builder.setLocation(location)

    builder.setParameters(buildParameters())

    return builder.build()
}

private fun buildParameters(): Map<String, String> {
    val map = HashMap<String, String>()
    map["adapter_network_name"] = "cas"
    map["adapter_version"] = "27.5.0.0"
    map["adapter_network_sdk_version"] = SettingsProvider.networkSdkVersion()
    return map
}

fun reportLoadError(adapter: InterstitialAdapter, error: AdRequestError) {
    // Codes 2, 3 and 4 map to fixed adapter codes 6, 2 and 3; only code 2 and unmatched codes pass
    // the description on, unmatched ones with code 0.
    when (error.code) {
        2 -> {
            adapter.onAdFailedToLoad(error.description, 6)
        }
        3 -> {
            adapter.onAdFailedToLoad(2)
        }
        4 -> {
            adapter.onAdFailedToLoad(3)
        }
        else -> {
            adapter.onAdFailedToLoad(error.description, 0)
        }
    }
}

fun reportImpressionRevenue(adapter: InterstitialAdapter, data: ImpressionData?) {
    if (data != null) {
        try {
            if (data.rawData.isNotEmpty()) {
                val json = JSONObject(data.rawData)
                // optDouble yields NaN when the key is missing or not numeric; rawData
                // {"revenueUSD":0.0012} reports 0.0012 and returns early.
                val priceUSD = json.optDouble("revenueUSD")
                if (!priceUSD.isNaN()) {
                    adapter.onAdRevenuePaid(priceUSD, 0)
                    return
                }
            }
        } catch (e: Throwable) {
            // A parse failure is logged and still falls through to the argument-less report, as do
            // null data, empty rawData and a NaN price.
            adapter.warning(e.toString())
        }
    }
    adapter.onAdRevenuePaid()
}

fun createAdRequest(): AdRequest {
    val builder = AdRequest.Builder()
    val userInfo = SettingsProvider.userInfo
    if (userInfo.age() > 0) {
        builder.setAge(userInfo.age().toString())
    }
    if (userInfo.gender() == 1) {
        builder.setGender("male")
    } else if (userInfo.gender() == 2) {
        builder.setGender("female")
    }
    val location: Location? = userInfo.location()
    if (location != null)
        builder.setLocation(location)

    val tags = userInfo.tags()
    // Null or empty tag collections are skipped, so no empty tag list is set.
    if (tags != null && tags.isNotEmpty()) {
        builder.setContextTags(tags.toList())
    }

    builder.setParameters(buildParameters())

    return builder.build()
}
