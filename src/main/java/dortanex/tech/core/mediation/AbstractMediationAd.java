/*
 * Drives one placement's ad through a waterfall of mediation adapters held by the AdapterManager
 * singleton, with waterfallIndex selecting the active adapter. load resets state, sets up events
 * and calls loadWithAdapter, which either loads with the adapter at the current index or
 * initializes that adapter first. Adapter results come back through the UnfiledAdapterListener
 * methods, where a failed load moves the index forward and retries until the last adapter has
 * failed. adLoadState moves between NOT_LOADED, LOADING, LOADED and SHOWING, and reset puts the
 * index, state, extra parameters and analytics back to their start. Subclasses supply the
 * format-specific loadAd, showAd, destroyAd, createParameters, getTag and getAdType.
 */
package dortanex.tech.core.mediation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Objects;

import dortanex.tech.analytics.EventsService;
import dortanex.tech.analytics.ISAnalyticService;
import dortanex.tech.core.AdPayload;
import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.AdapterInitializationParameters;
import dortanex.tech.unfiled.AdapterParameters;
import dortanex.tech.unfiled.AnalyticTracker;
import dortanex.tech.unfiled.MediationInfo;
import dortanex.tech.unfiled.UnfiledAdapterListener;
import dortanex.tech.unfiled.UnfiledMediationAdapter;
import dortanex.tech.unfiled.utils.SdkUtils;

public abstract class AbstractMediationAd implements AnalyticTracker, UnfiledAdapterListener {

    /**
     * Given to analytics at construction, to the events service in initEvents, and to every
     * AdPayload built by getPayload.
     */
    @NonNull
    private final String placementName;
    @NonNull
    private final ISAnalyticService analyticService = new ISAnalyticService();
    /**
     * Replaced by a context-bound instance on each load, so events tracked before the first load
     * go to the instance built here.
     */
    @NonNull
    private EventsService eventsService = new EventsService();
    /**
     * Read by initEvents for CABINET and publisherID, and merged over extraParameters in
     * getParameters.
     */
    @NonNull
    private HashMap<String, String> serverParameters = new HashMap<>();
    /**
     * Replaced by an empty map in reset, and by the exception's external info when the Dortanex
     * adapter fails to load.
     */
    @NonNull
    private HashMap<String, Object> extraParameters = new HashMap<>();
    @NonNull
    private HashMap<String, String> metaData = new HashMap<>();
    private boolean userConsent = false;
    private boolean debugMode = false;
    /**
     * Position of the active adapter in AdapterManager's list. Only reset and
     * incrementWaterfallIndex change it.
     */
    private int waterfallIndex = 0;
    @NonNull
    private AdLoadState adLoadState = AdLoadState.NOT_LOADED;
    @Nullable() protected dortanex.tech.core.WaterfallListener listener;
    @Nullable()
    protected WeakReference<Activity> activityRef;

    public AbstractMediationAd(@NonNull String placementName) {
        this.placementName = placementName;
        this.analyticService.setPlacementName(placementName);
    }

    /**
     * These static accessors let MediationInitParameters read the metadata, consent and debug
     * flags. The map returned is the field itself, so changes made through it show up in this ad.
     */
    public static HashMap<String, String> getMetaData(AbstractMediationAd ad) {
        return ad.metaData;
    }

    public static boolean isUserConsent(AbstractMediationAd ad){
        return ad.userConsent;
    }

    public static boolean isDebugMode(AbstractMediationAd ad){
        return ad.debugMode;
    }

    /**
     * Runs before each fresh load and on close, destroy, final load failure and a failed show, so
     * every new waterfall pass starts at the first adapter with no extra parameters.
     */
    private void reset(){
        setWaterfallIndex(FIRST_INDEX);
        setState(AdLoadState.NOT_LOADED);
        setExtraParameters(new HashMap<>());
        analyticService.reset();
    }

    /**
     * Used for fallback loads, reusing the activity that load stored. If no activity was ever
     * stored, the failure goes back through onAdLoadFailed, which keeps stepping the index until
     * it reaches the last adapter.
     */
    private void loadIfActivityAvailable(){
        WeakReference<Activity> activityRef = this.activityRef;
        if (activityRef == null) {
            String message = "Can not load ad from active adapter. activity == null";
            Log.e(getTag(), message);
            onAdLoadFailed(new AdException(1, message));
        } else {
            loadWithAdapter(activityRef.get());
        }
    }

    public abstract void loadAd(@Nullable() Activity activity, @NonNull UnfiledMediationAdapter adapter);
    public abstract void showAd(@Nullable() Activity activity, @NonNull UnfiledMediationAdapter adapter);
    public abstract void destroyAd(@NonNull UnfiledMediationAdapter adapter);

    /**
     * Compares the full formatted class name exactly, unlike the substring checks in the parameter
     * classes.
     */
    private boolean isDortanexAdapter(){
        UnfiledMediationAdapter adapter = getActiveAdapter();
        if (adapter == null) return false;
        String adapterClass = SdkUtils.getFormattedClassName(adapter.getClass());
        return Objects.equals(adapterClass, "dortanex.tech.adapters.dortanex.DortanexAdapter");
    }

    abstract public String getTag();

    /**
     * reset runs whether or not an adapter was found, so a destroyed ad can load again from the
     * first adapter.
     */
    public void destroy() {
        UnfiledMediationAdapter adapter = getActiveAdapter();
        if (adapter == null) {
            String message = "Can not destroy ad from active adapter. adapter == null. waterfallIndex ==" + waterfallIndex + ". waterfallSize ==" + AdapterManager.getInstance().getAdapters().size();
            Log.e(getTag(), message);
        } else {
            destroyAd(adapter);
        }
        reset();
    }
    private void incrementWaterfallIndex(){
        setWaterfallIndex(this.waterfallIndex + 1);
    }

    @NonNull
    public abstract String getAdType();

    @Nullable()
    public String getRequestId(){
        // Read from the merged parameters, so a server-supplied requestID takes precedence over
        // one taken from a Dortanex failure.
        return (String) getParameters().get("requestID");
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }
    public void onWaterfallLoaded(){
        setState(AdLoadState.LOADED);
    };
    @NonNull
    public AdLoadState getAdLoadState() {
        return adLoadState;
    }
    @NonNull
    public HashMap<String, Object> getParameters(){
        HashMap<String, Object> result = new HashMap<>();
        result.putAll(extraParameters);
        result.putAll(serverParameters);
        return result;
    }
    @NonNull
    abstract public AdapterParameters createParameters(@NonNull UnfiledMediationAdapter adapter);

    /**
     * Only a LOADED ad is shown. If an adapter is present but the ad is in any other state, the
     * call does nothing.
     */
    public void show(Activity activity) {
        UnfiledMediationAdapter adapter = getActiveAdapter();
        if (adapter == null) {
            // After reset the state is NOT_LOADED, so the base onAdShowFailed returns at its
            // SHOWING check.
            reset();
            String message = "Can not show ad from active adapter. adapter == null. waterfallIndex ==" + waterfallIndex + ". waterfallSize ==" + AdapterManager.getInstance().getAdapters().size();
            onAdShowFailed(new AdException(1, message));
        } else {
            if (isLoaded()) {
                setState(AdLoadState.SHOWING);
                showAd(activity, adapter);
            }
        }
    }

    public boolean isLoading() {
        return adLoadState == AdLoadState.LOADING;
    }

    public boolean hasUserConsent() {
        return userConsent;
    }

    public AdPayload getPayload(){
        return new AdPayload(placementName);
    }

    @Override
    public void onAdClosed() {
        reset();
    }

    @Override
    public void onAdLoadFailed(@NonNull AdException exception) {
        // The Dortanex adapter's external info replaces the extra parameters, and the request ID
        // read from the merged result goes to analytics.
        if (isDortanexAdapter()) {
            setExtraParameters(exception.getExternalInfo());
            analyticService.setRequestID(getRequestId());
        }
        // With three adapters, failures at index 0 and 1 move the index to 1 and then 2, and a
        // failure at 2 ends in onLoadFailed. With no adapters the size minus one is -1, so index 0
        // already counts as last and the waterfall stops at once.
        if (isLastWaterfallIndex(this.waterfallIndex)){
            onLoadFailed(exception);
        }else{
            // Fall back to the next adapter in the waterfall
            incrementWaterfallIndex();
            loadIfActivityAvailable();
        }
    }

    /**
     * Reached only after the last adapter has failed. The base version only resets state.
     */
    public void onLoadFailed(AdException exception) {
        reset();
    }
    @Override
    public void onAdLoaded(@NonNull MediationInfo mediationInfo) {
        handleAdLoaded(mediationInfo);
    }

    @Override
    public void onAdShowFailed(@NonNull AdException exception) {
        // A show failure that arrives in any state other than SHOWING leaves the current state
        // untouched.
        if (this.adLoadState != AdLoadState.SHOWING) return;
        reset();
    }

    @Override
    public void onAdShown(@NonNull MediationInfo mediationInfo) {
        setState(AdLoadState.SHOWING);
        analyticService.trackView();
    }

    @Override
    public void onClicked(@NonNull MediationInfo mediationInfo) {
        analyticService.trackClick();
    }

    @Override
    public void onTrackAdClicked(@Nullable() String id) {
        // The onTrack callbacks map adapter events to fixed event names, and the failure events
        // carry the exception as JSON in the message.
        trackEvent("ad_clicked", id, "");
    }

    @Override
    public void onTrackAdLoadFailed(@Nullable() String id, @NonNull AdException exception) {
        trackEvent("ad_load_failed", id, exception.toJSONString());
    }

    @Override
    public void onTrackAdLoaded(@Nullable() String id) {
        trackEvent("ad_loaded", id, "");
    }

    @Override
    public void onTrackAdShowFailed(@Nullable() String id, @NonNull AdException exception) {
        trackEvent("ad_show_failed", id, exception.toJSONString());
    }

    @Override
    public void onTrackAdShown(@Nullable() String id) {
        trackEvent("ad_shown", id, "");
    }

    @Override
    public void onTrackLoadStart(@Nullable() String id) {
        trackEvent("ad_start_load", id, "");
    }

    private void setState(@NonNull AdLoadState adLoadState) {
        this.adLoadState = adLoadState;
    }

    private void setExtraParameters(@NonNull HashMap<String, Object> extraParameters) {
        this.extraParameters = extraParameters;
    }

    public void setMetaData(@NonNull HashMap<String, String> metaData) {
        this.metaData = metaData;
    }

    private void setWaterfallIndex(int waterfallIndex) {
        this.waterfallIndex = waterfallIndex;
    }

    public void setListener(@NonNull dortanex.tech.core.WaterfallListener listener) {
        this.listener = listener;
    }

    public void setServerParameters(@NonNull HashMap<String, String> serverParameters) {
        this.serverParameters = serverParameters;
    }

    public void setUserConsent(boolean userConsent) {
        this.userConsent = userConsent;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void load(Activity activity) {
        // An already loaded ad is not reloaded; onWaterfallLoaded only sets LOADED again.
        if (this.adLoadState == AdLoadState.LOADED ){
            onWaterfallLoaded();
            return;
        }
        // reset returns the index to 0 before events are created and the activity is stored for
        // later fallback loads. LOADING is set before any adapter is called.
        reset();
        initEvents(activity);
        setActivity(activity);
        setState(AdLoadState.LOADING);
        loadWithAdapter(activity);
    }
    private void loadWithAdapter(@NonNull Activity activity) {
        UnfiledMediationAdapter adapter = getActiveAdapter();
        if (adapter == null) {
            String message = "Can not load ad from active adapter. adapter == null. waterfallIndex ==" + waterfallIndex + ". waterfallSize ==" + AdapterManager.getInstance().getAdapters().size();
            onAdLoadFailed(new AdException(1, message));
        } else if (adapter.isInitialized()){
            loadAd(activity, adapter);
        } else {
            AdapterInitializationParameters parameters = getInitParameters(getActiveAdapter());
            AdapterManager.getInstance().initializeAdapter(activity, parameters, this.waterfallIndex, new AdapterInitCallback(this, activity, adapter));
        }
    }

    @Nullable() public UnfiledMediationAdapter getActiveAdapter(){
        // May be null, and every caller checks for that before using the result.
        return AdapterManager.getInstance().getAdapter(waterfallIndex);
    }

    public boolean isLoaded() {
        return switch (this.adLoadState) {
            case LOADED -> true;
            default -> false;
        };
    }

    private void initEvents(Context context){
        // A new EventsService bound to the load's context is built on every load. Server
        // parameters must be set before load for the cabinet and publisher IDs to reach it.
        eventsService = new EventsService(context);
        eventsService.setAdFormat(getAdType());
        eventsService.setPlacementName(placementName);
        eventsService.setCabinetName(serverParameters.get("CABINET"));
        eventsService.setPublisherID(serverParameters.get("publisherID"));
    }
    public boolean canLoad() {
        // Allows a new load only when the ad is idle or already loaded. LOADING and SHOWING refuse
        // it.
        return switch (this.adLoadState) {
            case LOADED,NOT_LOADED -> true;
            default -> false;
        };
    }



    private void handleAdLoaded(MediationInfo info){
        analyticService.setMediationInfo(info);

        // IronSource results that carry a request ID to register (a fallback from the ad server)
        // are handed to analytics as a request and do not set LOADED here. Every other result
        // becomes LOADED at once.
        if (info.getNetworkName().contains("IronSource") && getRequestId() != null) {
            analyticService.registerRequest(new IronSourceRequest(this));
        } else{
            onWaterfallLoaded();
        }
    }

    public String withAdapterInfo(@NonNull String message, @NonNull String root) {
        UnfiledMediationAdapter adapter = getActiveAdapter();
        // For message "Load failed", root "timeout" and an adapter whose short name is X, the
        // result is "Load failed. Root: timeout. Adapter: X". Without an adapter the result ends
        // in "Adapter: null".
        return adapter == null?message.concat(". Root: ").concat(root).concat(". Adapter: null"):message.concat(". Root: ").concat(root).concat(". Adapter: ").concat(adapter.getShortName());
    }
    /**
     * Events are dropped when no adapter is active. For adapters other than Dortanex, the given id
     * is replaced by the stored request ID.
     */
    public void trackEvent(@NonNull String name, @Nullable() String id, @NonNull String message) {
        UnfiledMediationAdapter adapter = this.getActiveAdapter();
        if (adapter == null) {
            return;
        }
        String adapterName = adapter.getShortName();

        if (!isDortanexAdapter()) id = getRequestId();

        eventsService.makeEvent(name, id, message, adapterName);
    }
    @NonNull
    public AdapterInitializationParameters getInitParameters(UnfiledMediationAdapter adapter) {
        // Returns a view over this ad rather than a snapshot, so values are read when the adapter
        // asks for them.
        return new MediationInitParameters(this, adapter);
    }

    private boolean isLastWaterfallIndex(int waterfallIndex ){
        // True at the last index and at any index beyond it.
        return waterfallIndex >= AdapterManager.getInstance().getAdapters().size()-1;
    }

    private static final int FIRST_INDEX = 0;
}
