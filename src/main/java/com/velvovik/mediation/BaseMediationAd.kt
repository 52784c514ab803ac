/*
 * Tracks one mediated ad unit's placement, network info, status code, error text and retry
 * penalty. beginRequest marks it Loading (2); onRequestSuccess marks it loaded (3) and clears the
 * penalty. onRequestFailed maps failure codes to a status and delay through setErrorDelay, which
 * pushes lastRequestTime into the future. isRequestAllowed reads both values to gate the next
 * request. Status 71, set by toggleIgnoreMode, survives success, failure and timeout, and the
 * owning manager is held only weakly.
 */
package com.velvovik.mediation

import ads.AdType
import ads.AdUnitInfo
import ads.SdkSettings
import androidx.annotation.CallSuper
import androidx.annotation.WorkerThread
import com.velvovik.internal.ClassFinder
import com.velvovik.internal.WeakReferenceHolder
import com.velvovik.internal.mediation.MediationManager
import com.velvovik.internal.mediation.RemoteFieldBuilder
import com.velvovik.internal.services.Services
import config.SdkConfig
import java.lang.ref.WeakReference
import kotlin.math.min
import org.json.JSONException

abstract class BaseMediationAd(placementId: String, networkInfo: AdRequestInfo) : AdUnitInfo {

    constructor(placementId: String, net: String) : this(placementId, RemoteFieldBuilder(net, null, 14))

    private var placementId: String = placementId
    private var networkInfo: AdRequestInfo = networkInfo

    override val identifier: String
        get() = placementId

    fun getPlacementId(): String = placementId

    fun setPlacementId(value: String) {
        placementId = value
    }

    /**
     * Requests need a status below 40 and an expired penalty; for example, 33 (No Fill) with
     * lastRequestTime 10 s ahead blocks for 10 s, while 40, 41, 51, 52 and 71–73 block no matter
     * the time.
     */
    internal open val isRequestAllowed: Boolean
        get() = statusCode < 40 && lastRequestTime < System.currentTimeMillis()

    private var statusCode = 0

    fun getStatusCode(): Int = statusCode

    internal fun setStatusCode(value: Int) {
        statusCode = value
    }

    final override var creativeIdentifier: String? = null

    final override var priceAccuracy: Int = 0

    final override var error: String = ""

    final override val status: String
        get() = when (statusCode) {
            1 -> "Pending"
            2 -> "Loading"
            3 -> ""
            30 -> "Internal error"
            51 -> "Not supported"
            52 -> "Init failed"
            32 -> "No internet connection detected"
            36 -> "Invalid configuration"
            33 -> "No Fill"
            40 -> "Timeout"
            41 -> "Below Floor"
            35 -> "Reached cap for user"
            71, 72, 73 -> "Ignored"
            else -> ""
        }

    /**
     * The weak reference keeps this unit from holding the manager alive; getManager returns null
     * once the manager is collected or was never set.
     */
    private val managerRef = WeakReferenceHolder(null)
    internal fun getManager(): MediationManager? = managerRef.reference?.get() as MediationManager?
    internal fun setManager(manager: MediationManager?) {
        managerRef.reference = if (manager != null) WeakReference(manager) else null
    }

    /**
     * Starts at the configured value, grows after each negative-delay failure and resets after a
     * success or an explicit delay.
     */
    private var retryDelay = ClassFinder.retryDelay(SdkConfig.settings)
    /**
     * After a failure this holds the moment the penalty ends, not a past request time; 0 means no
     * penalty.
     */
    private var lastRequestTime: Long = 0L

    //region Penalty time management
    @CallSuper
    @WorkerThread
    @Throws(JSONException::class)
    open fun beginRequest() {
        error = ""
        statusCode = 2
        // getLastResponseTime measures elapsed time from this stamp until success clears it or a
        // failure replaces it.
        lastRequestTime = System.currentTimeMillis()
    }

    @CallSuper
    @WorkerThread
    open fun disposeAd() {
        creativeIdentifier = null
        // Only a loaded unit returns to idle; failure and ignore statuses are kept.
        if (statusCode == 3) statusCode = 0
    }

    @CallSuper
    @WorkerThread
    open fun onRequestSuccess() {
        // A unit ignored while pending (71) stays ignored even if its request later succeeds.
        if (statusCode != 71) {
            error = ""
            statusCode = 3
        }
        retryDelay = ClassFinder.retryDelay(SdkConfig.settings)
        lastRequestTime = 0L
    }

    @CallSuper
    @WorkerThread
    open fun onRequestFailed(message: String, code: Int, delay: Int) {
        // 1004 gives 35 with 500000, 1001 resets with no penalty, 2 gives 32 with 10000 and 6
        // gives 36 with 500000; other codes above 6 collapse to 0, so code 3 gives 33 (No Fill)
        // and code 9 gives 30.
        when (code) {
            1004 -> setErrorDelay(message, 35, 500_000)
            1001 -> setErrorDelay(message, 0, 0)
            2 -> setErrorDelay(message, 32, 10_000)
            6 -> setErrorDelay(message, 36, 500_000)
            else -> {
                var newStatus = code
                if (newStatus > 6) newStatus = 0
                setErrorDelay(message, newStatus + 30, delay)
            }
        }
    }

    @CallSuper
    @WorkerThread
    internal open fun onRequestTimeout() {
        // Status 40 blocks isRequestAllowed until a later call changes the status.
        if (statusCode != 71) statusCode = 40
    }

    @CallSuper
    @WorkerThread
    internal open fun setErrorDelay(message: String, status: Int, delay: Int) {
        // A zero delay clears the penalty and returns a non-ignored unit to status 0 with the
        // message as its error.
        if (delay == 0) {
            if (statusCode != 71) {
                error = message
                statusCode = 0
            }
            lastRequestTime = 0L
        } else {
            error = message
            if (statusCode != 71) statusCode = status

            // A negative delay uses the current backoff and raises the next one by a third, capped
            // at 500000; 30000 is used now and 40000 next time.
            val delayTime = if (delay < 0) {
                val delay = retryDelay
                retryDelay = min(delay + (delay/3), 500_000)
                delay.toLong()
            } else {
                retryDelay = ClassFinder.retryDelay(SdkConfig.settings)
                delay.toLong()
            }

            // The penalty end time is what isRequestAllowed and getPenaltyTimeLeft compare
            // against.
            lastRequestTime = System.currentTimeMillis() + delayTime
        }
    }

    /**
     * Returns the remaining penalty, or -1 when there is none or it has expired.
     */
    fun getPenaltyTimeLeft(): Int {
        val time = lastRequestTime
        if (time > 0) {
            val delta = time - System.currentTimeMillis()
            if (delta >= 0L) return delta.toInt()
        }
        return -1
    }

    internal fun getLastResponseTime(): Long {
        // While a penalty is pending, lastRequestTime is in the future, so the result is negative.
        return if (lastRequestTime > 0) {
            System.currentTimeMillis() - lastRequestTime
        } else {
            0L
        }
    }
    //endregion

    override val adType: AdType
        get() = getManager()?.getAdType() ?: AdType.None

    override val network: String
        get() = networkInfo.getNetwork()

    fun getNetworkInfo(): AdRequestInfo = networkInfo

    fun setNetworkInfo(info: AdRequestInfo) {
        networkInfo = info
    }

    final override val lifetimeRevenue: Double
        get() = Services.lifetimeRevenueMicros.toDouble() / 1000000.0

    final override val impressionDepth: Int
        get() = Services.impressionDepth

    open val placement: String
        get() = getPlacementId()

    open fun toggleIgnoreMode() {
        // Pending 1 and loaded 3 toggle with 71 and 73, and 72 returns to idle with no penalty
        // through setErrorDelay; any other status becomes 72, and the manager is notified after
        // each change.
        when (statusCode) {
            1 -> statusCode = 71
            71 -> statusCode = 1
            3 -> statusCode = 73
            73 -> statusCode = 3
            72 -> setErrorDelay("", 0, 0)
            else -> statusCode = 72
        }
        getManager()?.onUnitStatusChanged(this)
    }

    final override val versionInfo: String
        get() {
            return try {
                // Any failure while looking up the adapter yields an empty version.
                Services.adapterManager.findAdapter(network)?.adapterVersion ?: ""
            } catch (e: Throwable) {
                ""
            }
        }

    val adSettings: SdkSettings
        get() = SdkConfig.settings

    val privacySettings: PrivacySettings
        get() = Services.privacySettings

    val contextService: ContextService
        get() = Services.contextService

    val userID: String
        get() = Services.userId

    val isDemo: Boolean
        get() = Services.isDemo()
}
