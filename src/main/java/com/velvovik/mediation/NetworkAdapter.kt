/*
 * Runs one mediation network's initialization as an integer state machine and offers overridable
 * hooks for ad formats, bidding and user preferences. initialize registers listeners and, once
 * validateBeforeInit passes, calls startInitialization. That call either parks the adapter while
 * its net is in the shared lock list, retries when no Activity is available, or runs initMain.
 * Subclasses report the outcome through onInitialized, which schedules postInitResult to set the
 * state, notify every registered listener and, on success, drop them. state, errorMessage and the
 * listener list are shared by all these paths.
 */
package com.velvovik.mediation

import ads.AdManager
import ads.AdSize
import ads.SdkSettings
import android.content.ActivityNotFoundException
import android.content.Context
import android.util.Log
import androidx.annotation.CallSuper
import androidx.annotation.EmptySuper
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.velvovik.internal.ClassFinder
import com.velvovik.internal.ErrorReporter
import com.velvovik.internal.mediation.RemoteFieldBuilder
import com.velvovik.internal.services.Services
import com.velvovik.mediation.bidding.BiddingUnit
import com.velvovik.sdk.base.TaskScheduler
import config.SettingsProvider
import org.json.JSONException
import kotlin.reflect.KClass

abstract class NetworkAdapter(val net: String) {

    var appID = ""

    // 1 - idle, 2 - initializing, 0 - initialized, 71 - waiting for locked network,
    // 40 - canceled by timeout, 52 - failed
    internal var state = 1

    /**
     * Stays null until a listener registers. It is set back to null after a successful result or a
     * thrown init error, so later callers get their callback right away instead of being stored.
     */
    private var listeners: MutableList<MediationListener>? = null
    internal var errorMessage: String? = null
    internal val adTypeECPM = FloatArray(3)

    @WorkerThread
    abstract fun initMain()

    @EmptySuper
    @MainThread
    open fun initMainFromSecondProcess(context: Context) {
    }

    @WorkerThread
    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    abstract fun getVersionAndVerify(): String

    @EmptySuper
    @WorkerThread
    open fun getIntegrationError(context: Context): String? {
        return null
    }

    @EmptySuper
    @WorkerThread
    open fun getVerifyError(): String? {
        return null
    }

    @EmptySuper
    @WorkerThread
    @Throws(JSONException::class)
    open fun prepareSettings(info: AdRequestInfo) {
    }

    // ======================= Utils ===========================

    val settings: SdkSettings get() = SettingsProvider.settings

    open fun isInitialized(): Boolean {
        return state == 0
    }

    @WorkerThread
    internal fun initialize(listener: MediationListener? = null) {
        // An isInitialized override that reports readiness takes priority over a stale state
        // value, so the state is forced to 0 and the old error is cleared.
        if (isInitialized()) {
            state = 0
            errorMessage = null
        }
        // A new initialization starts only from idle (1) and only after verification passes;
        // failed verification leaves state 52 and falls through to the immediate callback below.
        if (state == 1 && validateBeforeInit()) {
            listener?.also {
                listeners?.also { listeners ->
                    if (!listeners.contains(listener)) {
                        listeners.add(listener)
                    }
                } ?: run {
                    listeners = mutableListOf(it)
                }
            }

            state = 2
            startInitialization()
        } else if (state == 2) {
            // Already init in progress, wait callback
            listener?.also {
                listeners?.also { listeners ->
                    if (!listeners.contains(listener)) {
                        listeners.add(listener)
                    }
                } ?: run {
                    listeners = mutableListOf(it)
                }
            }
        } else listener?.onMediationInitialized(this)
    }

    internal fun validateBeforeInit(): Boolean {
        // An exception thrown by the check becomes the error text, so a crashing verification
        // counts as a failure; an empty string counts as a pass.
        val error = try {
            getVerifyError()
        } catch (e: Throwable) {
            e.toString()
        }
        if (error != null && error.isNotEmpty()) {
            Log.println(Log.ERROR, "CAS.AI", "Initialization [$net] Verification failed: $error")
            state = 52
            errorMessage = error
            return false
        }
        return true
    }

    private fun startInitialization() {
        // The method is also re-entered from the Activity retry and from unlockInitializeNetwork,
        // so it proceeds only from 2 or 71. When it resumes from 71 the state stays 71 during
        // initMain.
        if (state != 2 && state != 71) {
            return
        }
        val lockedNetworks = Services.networkLocks.lockedNetworks
        // While the lock holds, the adapter is parked at 71 and listeners hear about the delay.
        // unlockInitializeNetwork resumes it later.
        if (lockedNetworks != null && net in lockedNetworks) {
            if (Services.debugMode) {
                Log.println(
                    Log.DEBUG,
                    "CAS.AI",
                    "Initialization [$net] Delayed init cause by locked another network"
                )
            }
            state = 71
            errorMessage = "Delayed init cause by locked another network"
            notifyListeners()
            return
        }
        errorMessage = null
        if (Services.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "Initialization [$net] Begin")
        }
        try {
            initMain()
            // initMain may already have finished synchronously. The 15-second timeout check is
            // scheduled only when the run is still pending at state 2.
            if (!isInitialized() && state == 2) {
                TaskScheduler.schedule(15000) {
                    checkInitTimeout()
                }
            }
        } catch (ignored: ActivityNotFoundException) {
            if (Services.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "Initialization [$net] Delayed to wait Activity")
            }
            val action = Runnable { startInitialization() }
            if (!Services.deferToActivity(action)) {
                TaskScheduler.schedule(2000, action)
            }
        } catch (e: Throwable) {
            state = 52
            var message: String?
            if (e is NoClassDefFoundError || e is ClassNotFoundException) {
                message = "SDK Not Found"
            } else {
                Log.e("CAS.AI", "Initialization [$net] failed: ${e.javaClass.name}", e)
                message = e.message
            }
            errorMessage = message
            notifyListeners()
            listeners = null
        }
    }

    private fun checkInitTimeout() {
        try {
            // The result may have arrived during the 15 seconds, so the pending check is repeated
            // before cancelling.
            if (!isInitialized() && state == 2) {
                onInitializeTimeout()
            }
        } catch (e: Throwable) {
            Log.e("CAS.AI", "Initialization [$net] timeout error: ${e.javaClass.name}", e)
        }
    }

    /**
     * Overrides must call super so that state 40 is set and listeners are notified. Listeners are
     * kept, so a later onInitialized still reaches them and can move the state to 0.
     */
    @CallSuper
    open fun onInitializeTimeout() {
        state = 40
        errorMessage = "canceled by time out"
        Log.println(Log.ERROR, "CAS.AI", "Initialization [$net] canceled by time out")
        notifyListeners()
    }

    /**
     * The result is applied in a task that TaskScheduler runs after delayInMillis (10 ms by
     * default), not on the caller's stack.
     */
    fun onInitialized(error: String? = null, delayInMillis: Int = 10) {
        TaskScheduler.schedule(delayInMillis) {
            postInitResult(error)
        }
    }

    private fun postInitResult(error: String?) {
        handleInitResult(error)
        notifyListeners()
        // On failure the listeners are kept, and they are notified again by a later retry.
        if (error == null) listeners = null
    }

    private fun handleInitResult(error: String?) {
        if (error == null) {
            if (Services.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "Initialization [$net] Successes")
            }
            state = 0
            errorMessage = null
        }
        // This covers a reported error and also a null error where an overridden isInitialized
        // still returns false. For example, onInitialized(null) sets 0, but an override returning
        // false turns that into 52 with the logic-error message.
        if (!isInitialized()) {
            val message = error ?: "Adapter logic error. Override isInitialized is wrong!"
            Log.println(Log.ERROR, "CAS.AI", "Initialization [$net] $message")
            state = 52
            errorMessage = message
            // After 30000 ms the state goes back to idle only if it is still 52, so the next
            // initialize call tries again.
            TaskScheduler.schedule(30000) { resetFailedState() }
        }
    }

    private fun resetFailedState() {
        if (state == 52) {
            state = 1
            errorMessage = null
            if (Services.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "Initialization [$net] Restored")
            }
        }
    }

    private fun notifyListeners() {
        listeners?.forEach {
            it.onMediationInitialized(this)
        }
    }

    /**
     * Marks the adapter initialized from idle without running initMain. No listener is notified.
     */
    protected fun skipInitialize() {
        if (state == 1) {
            state = 0
        }
    }

    /**
     * By default this only passes the current privacy settings to onUserPrivacyChanged.
     */
    @WorkerThread
    open fun migrateToMediation(network: String, adType: Int, info: AdRequestInfo) {
        onUserPrivacyChanged(privacySettings)
    }

    fun getRemoteField(
        adType: Int,
        size: AdSize?,
        showOnTV: Boolean,
        isRewarded: Boolean
    ): String? {
        return RemoteFieldBuilder()
            .build(net, adType, size, showOnTV, isRewarded)
    }

    /**
     * This throws, as do initInterstitial and initRewarded, unless a subclass overrides it for a
     * format it serves.
     */
    @WorkerThread
    @Throws(JSONException::class)
    open fun initBanner(info: AdRequestInfo, size: AdSize): RemoteFieldResolver {
        throw NotImplementedError()
    }

    @WorkerThread
    @Throws(JSONException::class)
    open fun initInterstitial(info: AdRequestInfo): InterstitialAdapter {
        throw NotImplementedError()
    }

    @WorkerThread
    @Throws(JSONException::class)
    open fun initRewarded(info: AdRequestInfo): InterstitialAdapter {
        throw NotImplementedError()
    }

    open fun initAppOpenAd(settings: String, manager: AdManager): AppOpenAdapter? {
        return null
    }

    // ============== User preferences ==============

    @EmptySuper
    open fun onUserPrivacyChanged(privacy: PrivacySettings) {
    }

    @EmptySuper
    open fun onMuteAdSoundsChanged(mute: Boolean) {
    }

    @EmptySuper
    open fun onDebugModeChanged(debugMode: Boolean) {
    }

    // ========= Bidding ========

    open fun supportBidding(): Int {
        return 1031
    }

    open fun isWaterfallAllowedWithBidding(): Boolean {
        return false
    }

    @EmptySuper
    @WorkerThread
    @Throws(JSONException::class)
    open fun initBidding(adType: Int, info: AdRequestInfo, size: AdSize?): BiddingUnit? {
        return null
    }

    @WorkerThread
    open fun connectToOwnMediation(unit: BiddingUnit) {
    }

    // ======================= Utils ===========================

    val privacySettings: PrivacySettings
        get() = Services.privacySettings

    val contextService get() = Services.contextService

    val userID: String get() = Services.userID

    @get:WorkerThread
    abstract val requiredVersion: String

    @get:WorkerThread
    open val networkClass: KClass<out Any>
        get() = NetworkAdapter::class

    @get:WorkerThread
    open val adapterVersion: String
        get() = ""

    @WorkerThread
    open fun isEarlyInit(): Boolean {
        return false
    }

    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    fun getConstValue(className: String, constName: String): String {
        // Reads a static field by reflection. The result is an empty string when ClassFinder.find
        // gives null or the field holds null; a missing field throws NoSuchFieldException.
        return ClassFinder.find(className)?.getDeclaredField(constName)?.get(null)
            ?.toString() ?: ""
    }

    fun getMetaData(key: String): String? {
        return try {
            // A value that is not a String, or a failed lookup, is reported through ErrorReporter
            // and yields null.
            Services.metadata[key] as String?
        } catch (e: Throwable) {
            ErrorReporter.report(e, "Get CAS Metadata: ", "CAS.AI", e)
            null
        }
    }

    fun isAvoidAndroid8ANRAllowed(): Boolean {
        // Returns true when the lowest bit of Services.flags is clear; for example, flags 2 gives
        // true and flags 3 gives false.
        return Services.flags and 1 != 1
    }

    fun isDemoAdMode() = Services.isDemoAdMode()

    /**
     * Names are added without deduplication, so locking the same network twice needs two unlocks.
     */
    @WorkerThread
    fun lockInitializeNetwork(network: String) {
        with(Services.networkLocks) {
            val networks = lockedNetworks
            if (networks == null) {
                lockedNetworks = mutableListOf(network)
            } else {
                networks.add(network)
            }
        }
    }

    @WorkerThread
    fun unlockInitializeNetwork(network: String) {
        with(Services.networkLocks) {
            lockedNetworks?.remove(network)
            (adapters[network] as? NetworkAdapter)?.also {
                if (it.state == 71) {
                    it.startInitialization()
                }
            }
        }
    }

    fun warning(message: String) {
        Log.println(Log.WARN, "CAS.AI", "In [$net] $message")
    }

    fun log(message: String) {
        // Unlike warning, which always logs, this logs only in debug mode.
        if (Services.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "In [$net] $message")
        }
    }
}
