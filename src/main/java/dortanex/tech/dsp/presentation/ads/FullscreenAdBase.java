/*
 * Base for full-screen ads: it holds the load state, builds the ad request, makes the HTML page
 * and forwards every event to an optional listener and an optional analytics reporter on the UI
 * thread. loadAd makes a fresh random request ID, moves to LOADING, reports the load start and
 * inflates the layout, with FetchAdCallback taking over once the view exists. Subclasses supply
 * the layout, the ad type, fetchAd and showAd. createAdRequest gathers config, device and optional
 * location data, and createRequest turns the result into a JSON POST. onAdLoaded and onAdShown
 * move the state forward, while closes and load failures reset it through destroyAd.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dortanex.tech.dsp.data.repositories.AdvertisingRepositoryImpl;
import dortanex.tech.dsp.data.repositories.InflateLayoutRepositoryImpl;
import dortanex.tech.dsp.data.repositories.LocationRepositoryImpl;
import dortanex.tech.dsp.data.repositories.MacAddressRepositoryImpl;
import dortanex.tech.dsp.data.repositories.PermissionRepositoryImpl;
import dortanex.tech.dsp.data.repositories.RequestRepositoryImpl;

import dortanex.tech.dsp.unfiled.AdRequest;
import dortanex.tech.core.mediation.AdLoadState;
import ee.BaseWebViewClient;
import dortanex.tech.dsp.unfiled.AdRequestLocation;
import dortanex.tech.dsp.unfiled.AdRequestSdkInfo;
import dortanex.tech.dsp.unfiled.AdResponse;
import core.ResultListener;

import util.LoggingInterceptor;
import util.WebViewSetup;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.domain.usecases.CheckLocationPermissionUsecase;
import dortanex.tech.dsp.domain.usecases.CreateRequestUsecase;
import dortanex.tech.dsp.domain.usecases.GetDeviceAddressUsecase;
import dortanex.tech.dsp.domain.usecases.GetIfaUsecase;
import dortanex.tech.dsp.domain.usecases.GetLastLocationUsecase;
import dortanex.tech.dsp.domain.usecases.GetViewUsecase;
import dortanex.tech.dsp.presentation.Tracker;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AnalyticReporter;
import dortanex.tech.dsp.unfiled.RequestInfo;
import dortanex.tech.dsp.unfiled.UnfiledFullscreenAdListener;

public abstract class FullscreenAdBase implements
        UnfiledFullscreenAdListener,
        AnalyticReporter {

    static final String TAG = "dortanex-dsp";

    /**
     * Optional; each onTrack method returns early while it is null, so the private track helpers
     * can call it without a check.
     */
    private @Nullable AnalyticReporter analyticReporter;
    protected @NonNull final AdConfig adConfig;
    protected @NonNull final OkHttpClient httpClient;
    private @Nullable String ifa;
    private @Nullable Location location;
    protected @Nullable UnfiledFullscreenAdListener listener;
    /**
     * A weak reference, so a pending ad does not keep a finished activity alive; runOnUiThread
     * falls back to the main looper once it is cleared.
     */
    protected final @NonNull WeakReference<Activity> activity;
    /**
     * NOT_LOADED, then LOADING, LOADED and SHOWING; canLoadAd and canShowAd gate on it.
     */
    protected @NonNull AdLoadState state = AdLoadState.NOT_LOADED;
    /**
     * Click and view tracking each have their own Tracker, so setting one URL never replaces the
     * other.
     */
    private final @NonNull Tracker trackerClick;
    private final @NonNull Tracker trackerView;
    /**
     * Resolved once, when the object is built, and reused for every request.
     */
    private final @NonNull String deviceAddress = new GetDeviceAddressUsecase().execute(new MacAddressRepositoryImpl());
    /**
     * Stays false until setHasConsent(true), so by default loadLocation always yields null.
     */
    private boolean hasConsent = false;
    protected @Nullable View view;
    protected @Nullable RequestInfo requestInfo;
    /**
     * Stays empty until the first loadAd; it tags the start and the transport failures of one load
     * for analytics.
     */
    @NonNull String randomRequestID = "";

    public FullscreenAdBase(
            @NonNull AdConfig adConfig,
            @NonNull Activity activity) {

        this.adConfig = adConfig;
        this.activity = new WeakReference<>(activity);
        // The client is built before the trackers so that both trackers share it.
        this.httpClient = createHttpClient();
        this.trackerClick = new Tracker();
        this.trackerView = new Tracker();

        trackerClick.setHttpClient(httpClient);
        trackerView.setHttpClient(httpClient);
    }

    void loadLocation(
            final @NonNull Activity activity,
            final @NonNull ResultListener resultListener) {

        // Without consent or permission the listener is answered at once with null; otherwise the
        // answer comes later through LocationLoadCallback.
        if (!hasConsent) {
            Log.i(TAG, "Skip loading location");
            resultListener.onResult(null);
            return;
        }
        final CheckLocationPermissionUsecase checker = new CheckLocationPermissionUsecase();
        if (checker.execute(activity, new PermissionRepositoryImpl())) {
            final GetLastLocationUsecase locationLoader = new GetLastLocationUsecase();
            locationLoader.execute(
                    activity,
                    new LocationLoadCallback(this, resultListener),
                    new LocationRepositoryImpl());
        } else {
            Log.i(TAG, "Skip loading location");
            resultListener.onResult(null);
        }
    }

    /** @noinspection SameReturnValue*/
    public abstract int getLayoutId();

    /** @noinspection SameReturnValue*/
    public abstract int getAdType();

    /**
     * LOADED is allowed, but loadAd answers that case early by firing onAdLoaded again. LOADING
     * and SHOWING block a new load.
     */
    public boolean canLoadAd() {
        return state == AdLoadState.NOT_LOADED
                || state == AdLoadState.LOADED;
    }

    public boolean canShowAd() {
        return state == AdLoadState.LOADED;
    }

    public abstract void fetchAd(final @NonNull Activity activity);

    private void trackLoadStart(String requestID) {
        analyticReporter.onTrackLoadStart(requestID);
    }

    /**
     * A labelRes of 0 means the label is not a string resource, so the literal label is used, or
     * the package name when the app has no label.
     */
    private @NonNull String getAppName(final @NonNull Activity activity) {
        final ApplicationInfo applicationInfo = activity.getApplicationInfo();
        final int stringId = applicationInfo.labelRes;
        // Example: an app whose label is a resource gets that string, and an app with a literal
        // label gets loadLabel's text.
        return stringId == 0
                ? applicationInfo.loadLabel(activity.getPackageManager()).toString()
                : activity.getString(stringId);
    }

    @NonNull
    public AdRequest createAdRequest(
            final @NonNull Activity activity,
            final @Nullable String requestId) {

        AdRequest adRequest = new AdRequest();
        adRequest.setPublisherID(adConfig.publisherID);
        adRequest.setUnitID(adConfig.unitID);
        adRequest.setBundleID(activity.getPackageName());
        // Null unless setIfa or loadAdvertisingId has already filled it.
        adRequest.setIfa(ifa);
        // The user agent is the JVM's http.agent system property, not a WebView user agent.
        adRequest.setUserAgent(System.getProperty("http.agent"));
        adRequest.setAppName(getAppName(activity));
        adRequest.setWifiMacAddress(deviceAddress);
        adRequest.setRequestID(requestId);

        AdRequestSdkInfo platformInfo = new AdRequestSdkInfo();
        platformInfo.setPlatform(adConfig.platform);
        platformInfo.setSdkVersion("1.5.6");
        adRequest.setSdkInfo(platformInfo);

        // Location is sent only if one was set, and it is passed as latitude, longitude and
        // accuracy.
        if (location != null) {
            AdRequestLocation geoInfo = new AdRequestLocation();
            geoInfo.setLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    location.getAccuracy());
            adRequest.setLocation(geoInfo);
        }
        return adRequest;
    }

    @NonNull
    public Request createRequest(final @NonNull Activity activity,
                              final @NonNull AdRequest adRequest) {

        final CreateRequestUsecase requestBuilder = new CreateRequestUsecase();
        final JSONObject postData = requestBuilder.execute(adRequest, new RequestRepositoryImpl());
        // The base URL is kept encoded and decoded on each call; the endpoint resource is appended
        // with no separator added.
        final String baseUrl = new String(Base64.decode("aHR0cHM6Ly9zZGthcGkuc3NwbmV0LnRlY2g=", Base64.DEFAULT));
        final String endPoint = activity.getResources().getString(R.string.get_ad_endpoint);
        final String url = baseUrl + endPoint;

        // The JSON body is sent as UTF-8 text with the JSON media type.
        RequestBody body = RequestBody.create(
                postData.toString(),
                MediaType.get("application/json; charset=utf-8"));

        return new Request.Builder()
                .url(url)
                .post(body)
                .build();
    }

    /**
     * Only the request info and the state are reset; the inflated view and the random request ID
     * are kept for reuse.
     */
    public void destroyAd() {
        setRequestInfo(null);
        setState(AdLoadState.NOT_LOADED);
        Log.i(TAG, "Ad was destroyed");
    }

    public @NonNull String generateRandomRequestID() {
        SecureRandom random = new SecureRandom();
        // 12 random bytes give a 24-character lowercase hex ID.
        byte[] randomBytes = new byte[12];
        random.nextBytes(randomBytes);

        StringBuilder randomBytesToHex = new StringBuilder();
        for (int i = 0; i < randomBytes.length; i++) {
            byte randomByte = randomBytes[i];
            // %02x prints a byte as unsigned, so -1 becomes "ff" and 10 becomes "0a", and every
            // byte takes two characters.
            randomBytesToHex.append(String.format("%02x", randomByte));
        }

        return randomBytesToHex.toString();
    }

    public @NonNull String getRandomRequestID() {
        return randomRequestID;
    }

    public @NonNull String getTemplate(
            final @NonNull AdResponse adResponse,
            final @NonNull String creative) {

        final int width = adResponse.getBannerWidth();
        final int height = adResponse.getBannerHeight();
        final boolean isAdaptive = adResponse.isAdaptive();

        // Example: a non-adaptive 320x50 response gives "width: 320px; height: 50px;" followed by
        // the flex centering rules, while an adaptive one fills its parent.
        final String adStyle = (isAdaptive ? "width: 100%; height: 100%;"
                : "width: " + width + "px; "
                + "height: " + height + "px;")
                + "display: flex; "
                + "justify-content: center; "
                + "align-items: center; "
                + "padding: 0; "
                + "border: 0; "
                + "margin: 0;"
                + "position:relative;";

        // Keeps a fixed-size container within the visible body
        final String rescale = "(function(){"
                + "var containerWidth = " + width + ";"
                + "var containerHeight = " + height + ";"
                + "var container = document.getElementById('advert-container');"
                + "function handleResize() {"
                + "   var bodyWidth = document.body.clientWidth;"
                + "   var bodyHeight = document.body.clientHeight;"
                + "   container.style.width = Math.min(containerWidth, bodyWidth);"
                + "   container.style.height = Math.min(containerHeight, bodyHeight);"
                + "}"
                + "window.addEventListener('resize', handleResize);"
                + "handleResize();"
                + "})();";

        // Only fixed-size ads get the resize script, which shrinks the container to the body
        // whenever the window is smaller than the ad.
        final String scripts = isAdaptive ? "" : ("<script>"
                + rescale
                + "</script>");

        final String start = "<html>"
                + "<head>"
                + "<meta name=\"viewport\" "
                + "content=\"width=device-width,"
                + "initial-scale=1.0,"
                + "user-scalable=no\">"
                + "</head>"
                + "<body style=\""
                + "display: flex; "
                + "justify-content: center; "
                + "align-items: center;"
                + "width: 100vw; "
                + "height: 100vh;"
                + "padding: 0; "
                + "border: 0; "
                + "margin: 0;"
                + "overflow: hidden;\">"
                + "<div id=\"advert-container\" "
                + "style=\"" + adStyle + "\">";

        final String end = "</div>"
                + scripts
                + "</body>"
                + "</html>";

        // The creative is placed unchanged between the opening and closing tags of the container
        // div.
        final String template = start + creative + end;

        Log.i(TAG, "Template is ready");
        return template;
    }

    public void installWebView(
            final @NonNull WebView webView,
            final @Nullable BaseWebViewClient webViewClient) {

        WebViewSetup.prepare(webView);
        // A null client leaves any client already on the view in place and applies only the base
        // setup.
        if (webViewClient == null) return;
        webView.setWebViewClient(webViewClient);
    }

    public void loadAd(final @NonNull Activity activity) {
        // An ad that is already loaded fires onAdLoaded again, so the caller still gets its
        // callback.
        if (state == AdLoadState.LOADED) {
            Log.i(TAG, "Ad is already loaded");
            onAdLoaded();
            return;
        }
        // A call made while an ad is loading or showing returns without any callback.
        if (!canLoadAd()) return;

        Log.i(TAG, "Start load ad");
        // The ID is made before the reset and the start event so that the load-start report
        // carries the new ID.
        setRandomRequestID();
        // destroyAd sets NOT_LOADED, and LOADING replaces it right away, so the next loadAd call
        // is blocked.
        destroyAd();
        setState(AdLoadState.LOADING);
        setRequestInfo(null);
        onTrackLoadStart(randomRequestID);

        // The layout is inflated first, and FetchAdCallback continues the load once the view is
        // available.
        loadLayout(activity, new FetchAdCallback(this, activity));
    }

    @Override
    public void onAdClicked() {
        if (listener == null) return;
        runOnUiThread(this::notifyAdClicked);
    }

    @Override
    public void onAdClosed() {
        // The state is reset before the listener is told, so a reload started from onAdClosed
        // passes canLoadAd.
        destroyAd();
        if (listener == null) return;
        runOnUiThread(this::notifyAdClosed);
    }

    @Override
    public void onAdLoadFailed(final Throwable throwable, final RequestInfo requestInfo) {
        // The requestInfo argument was read by the caller, so clearing the field here does not
        // empty what the listener receives.
        destroyAd();
        if (listener == null) return;
        runOnUiThread(() -> notifyAdLoadFailed(throwable, requestInfo));
    }

    @Override
    public void onAdLoaded() {
        setState(AdLoadState.LOADED);
        if(listener == null) return;
        runOnUiThread(this::notifyAdLoaded);
    }

    @Override
    public void onAdShowFailed(final @Nullable Throwable throwable) {
        // A failure while showing is reported as a show failure and leaves the state unchanged; at
        // any other time it is treated as a failed load.
        if (state == AdLoadState.SHOWING) {
            if (listener == null) return;
            runOnUiThread(() -> notifyAdShowFailed(throwable));
        } else {
            // Copied before destroyAd clears the field, because the posted lambda runs later.
            final RequestInfo currentRequest = requestInfo;
            destroyAd();
            if (listener == null) return;
            runOnUiThread(() -> notifyAdLoadFailed(throwable, currentRequest));
        }
    }

    @Override
    public void onAdShown() {
        // SHOWING blocks both loadAd and canShowAd until the ad closes or fails.
        setState(AdLoadState.SHOWING);
        if (listener == null) return;
        runOnUiThread(this::notifyAdShown);
    }

    @Override
    public void onTrackAdClicked(@NonNull String requestID) {
        // Each track call is dropped while no reporter is set and is otherwise posted to the UI
        // thread.
        if (analyticReporter == null) return;
        runOnUiThread(() -> trackAdClicked(requestID));
    }

    @Override
    public void onTrackAdLoadFailed(
            @NonNull String requestID,
            @NonNull Throwable error) {

        if (analyticReporter == null) return;
        runOnUiThread(() -> trackAdLoadFailed(requestID, error));
    }

    @Override
    public void onTrackAdLoaded(@NonNull String requestID) {
        if (analyticReporter == null) return;
        runOnUiThread(() -> trackAdLoaded(requestID));
    }

    @Override
    public void onTrackAdShowFailed(
            @NonNull String requestID,
            @NonNull Throwable error) {

        if (analyticReporter == null) return;
        runOnUiThread(() -> trackAdShowFailed(requestID, error));
    }

    @Override
    public void onTrackAdShown(@NonNull String requestID) {
        if (analyticReporter == null) return;
        runOnUiThread(() -> trackAdShown(requestID));
    }

    @Override
    public void onTrackLoadStart(@NonNull String requestID) {
        if (analyticReporter == null) return;
        runOnUiThread(() -> trackLoadStart(requestID));
    }

    /**
     * Runs on the activity's UI thread, or on the main thread once the activity is gone, so a late
     * callback still arrives.
     */
    void runOnUiThread(final @NonNull Runnable action) {
        final Activity current = activity.get();
        if (current != null) current.runOnUiThread(action);
        else new Handler(Looper.getMainLooper()).post(action);
    }

    public void setAnalyticReporter(final @Nullable AnalyticReporter analyticReporter) {
        this.analyticReporter = analyticReporter;
    }

    /**
     * Has to be set before a load for location to be requested.
     */
    public void setHasConsent(boolean hasConsent) {
        this.hasConsent = hasConsent;
    }

    /**
     * A non-null value makes loadAdvertisingId answer from this cache and skip fetching.
     */
    public void setIfa(final @Nullable String ifa) {
        this.ifa = ifa;
    }

    public void setListener(final @Nullable UnfiledFullscreenAdListener listener) {
        this.listener = listener;
    }

    public void setLocation(final @Nullable Location location) {
        this.location = location;
    }

    public void setRandomRequestID() {
        this.randomRequestID = generateRandomRequestID();
    }

    public void setRequestInfo(final @Nullable RequestInfo requestInfo) {
        this.requestInfo = requestInfo;
    }

    public void setState(final @NonNull AdLoadState state) {
        this.state = state;
    }

    public void setView(final @Nullable View view) {
        this.view = view;
    }

    /** @noinspection SameParameterValue*/
    public abstract void showAd(final @NonNull Activity activity);

    public void trackClick(final @Nullable String url) {
        // A null URL is ignored; otherwise the URL is set and the tracker fires through the shared
        // client.
        if (url == null) return;
        trackerClick.setUrl(url);
        trackerClick.call();
    }

    public void trackView(final @Nullable String url) {
        if (url == null) return;
        trackerView.setUrl(url);
        trackerView.call();
    }

    private void trackAdLoaded(String requestID) {
        analyticReporter.onTrackAdLoaded(requestID);
    }

    private void trackAdShown(String requestID) {
        analyticReporter.onTrackAdShown(requestID);
    }

    private void trackAdShowFailed(String requestID, Throwable error) {
        analyticReporter.onTrackAdShowFailed(requestID, error);
    }

    void loadAdvertisingId(
            final @NonNull Activity activity,
            final @NonNull ResultListener resultListener) {

        // The identifier is fetched only once; later calls answer the listener synchronously with
        // the cached value.
        if (ifa == null) {
            final GetIfaUsecase fetcher = new GetIfaUsecase();
            fetcher.execute(
                    activity,
                    new IfaLoadCallback(this, resultListener),
                    new AdvertisingRepositoryImpl()
            );
        } else {
            Log.i(TAG, "Ifa already loaded");
            resultListener.onResult(ifa);
        }
    }

    private void loadLayout(
            final @NonNull Activity activity,
            final @NonNull ResultListener resultListener) {

        // The view is inflated only once, because destroyAd never clears it; later loads pass null
        // straight to the listener.
        if (this.view == null) {
            final GetViewUsecase layoutLoader = new GetViewUsecase();
            layoutLoader.execute(
                    activity,
                    getLayoutId(),
                    new LayoutCallback(this, resultListener),
                    new InflateLayoutRepositoryImpl());
        } else {
            Log.i(TAG, "Layout already loaded");
            resultListener.onResult(null);
        }
    }

    /**
     * The notify helpers run only from lambdas posted after a listener null check.
     */
    private void notifyAdLoaded() {
        listener.onAdLoaded();
    }

    private void notifyAdClosed() {
        listener.onAdClosed();
    }

    private void notifyAdShowFailed(Throwable throwable) {
        listener.onAdShowFailed(throwable);
    }

    private void notifyAdShown() {
        listener.onAdShown();
    }

    private void notifyAdClicked() {
        listener.onAdClicked();
    }

    // Client with a single connection setting, 10-second timeouts and an extra interceptor
    private @NonNull OkHttpClient createHttpClient() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectionSpecs(Collections.singletonList(ConnectionSpec.MODERN_TLS))
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS);
        // Added as an application interceptor, so it runs once per call.
        builder.interceptors().add(new LoggingInterceptor());

        return builder.build();
    }

    private void trackAdLoadFailed(String requestID, Throwable error) {
        analyticReporter.onTrackAdLoadFailed(requestID, error);
    }

    private void trackAdClicked(String requestID) {
        analyticReporter.onTrackAdClicked(requestID);
    }

    private void notifyAdLoadFailed(Throwable throwable, RequestInfo requestInfo) {
        listener.onAdLoadFailed(throwable, requestInfo);
    }
}
