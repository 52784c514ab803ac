/*
 * Base controller for an ad. It tracks a load state, builds the ad request and its HTTP call,
 * wraps markup into an HTML page, and forwards lifecycle events to a listener and an analytics
 * reporter. loadAd moves NOT_LOADED to LOADING and starts a callback chain: loadView inflates the
 * subclass layout, or reuses the existing view, and passes a ViewReadyCallback along;
 * ResponseCallback later calls requestLocation. State then changes through the on* methods:
 * onAdLoaded sets LOADED, onAdShown sets SHOWING, and a close or any failure sets NOT_LOADED.
 * Subclasses supply the ad type, layout id, fetch and show steps.
 */
package dortanex.tech.dsp.presentation.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import core.AdCallback;
import core.AdRequest;
import core.AdResponse;
import core.AdState;
import core.AdWebViewClient;
import core.GeoData;
import core.SdkInfo;

import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import providers.DefaultAdLoader;
import providers.DefaultAdStarter;
import providers.DeviceInfoSource;
import providers.JsonFactory;
import providers.LayoutInflaterSource;
import providers.PermissionSource;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.domain.usecases.AdLoadUseCase;
import dortanex.tech.dsp.domain.usecases.AdStartUseCase;
import dortanex.tech.dsp.domain.usecases.ConsentChecker;
import dortanex.tech.dsp.domain.usecases.DeviceAddressProvider;
import dortanex.tech.dsp.domain.usecases.LayoutLoader;
import dortanex.tech.dsp.domain.usecases.RequestBodyBuilder;
import dortanex.tech.dsp.presentation.UrlTracker;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AnalyticReporter;
import dortanex.tech.dsp.unfiled.RequestInfo;
import dortanex.tech.dsp.unfiled.UnfiledFullscreenAdListener;

import webview.WebViewConfigurator;

public abstract class BaseAdController {
    /**
     * Content type for the JSON body that createRequest posts.
     */
    private static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    private final Activity activity;
    @Nullable
    private AnalyticReporter analyticReporter;
    private final AdConfig adConfig;
    private final String deviceAddress;
    private final OkHttpClient httpClient;
    /**
     * Click and view URLs each get their own tracker, so a view ping never replaces a pending
     * click URL; both use the controller's single HTTP client.
     */
    private final UrlTracker trackerClick = new UrlTracker();
    private final UrlTracker trackerView = new UrlTracker();
    /**
     * Starts false, so no location is requested until setUserConsent(true) is called.
     */
    private boolean hasConsent;
    /**
     * Cached advertising id; once set, fetchIfa returns it at once instead of starting a lookup.
     */
    private String ifa;
    private UnfiledFullscreenAdListener listener;
    /**
     * Optional; createAdRequest adds geo data only while this is non-null.
     */
    private Location location;
    private RequestInfo requestInfo;
    @NonNull
    private AdState state = AdState.NOT_LOADED;
    private String userAgent;
    private View view;

    public BaseAdController(AdConfig adConfig, Activity activity) {
        this.adConfig = adConfig;
        this.activity = activity;
        // The client must exist before the trackers receive it, which is why it is built first in
        // the constructor.
        this.httpClient = createHttpClient();
        trackerClick.setHttpClient(this.httpClient);
        trackerView.setHttpClient(this.httpClient);
        // Read once per controller, so every request from this instance carries the same device
        // address.
        this.deviceAddress = new DeviceAddressProvider().getDeviceAddress(new DeviceInfoSource());
    }

    private void loadUserAgent() {
        // Re-read at the start of each load; the property may be unset, in which case the request
        // carries a null user agent.
        this.userAgent = System.getProperty("http.agent");
    }

    /**
     * With both user consent and the permission check passing, the start use case reports through
     * a LocationResultHandler; otherwise the callback gets null at once, so the chain goes on
     * without location.
     */
    final void requestLocation(Activity activity, AdCallback callback) {
        if (hasLocationConsent(activity)) {
            new AdStartUseCase()
                    .startAd(activity, new LocationResultHandler(this, callback),
                            new DefaultAdStarter());
        } else {
            callback.onResult(null);
        }
    }

    private OkHttpClient createHttpClient() {
        // One connection spec and 10-second connect, read and write timeouts.
        return new OkHttpClient.Builder()
                .connectionSpecs(Collections.singletonList(ConnectionSpec.MODERN_TLS))
                .connectTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .build();
    }

    private boolean hasLocationConsent(Activity activity) {
        // The permission check runs only when the user consent flag is true, because of the
        // short-circuit &&.
        return hasConsent && new ConsentChecker()
                .check(activity, new PermissionSource());
    }

    final void setIfa(String ifa) {
        this.ifa = ifa;
    }

    private void loadView(Activity activity, AdCallback callback) {
        // A view is inflated only once; later loads reuse it and the callback receives null
        // straight away.
        if (view == null) {
            new LayoutLoader()
                    .load(activity,
                            getLayoutId(), new LayoutResultHandler(this, callback),
                            new LayoutInflaterSource());
        } else {
            callback.onResult(null);
        }
    }

    public boolean canLoadAd() {
        // NOT_LOADED and LOADED allow a load; LOADING, SHOWING and any other state block it, so a
        // running load or a visible ad is never restarted.
        switch (state) {
            case NOT_LOADED:
            case LOADED:
                return true;
            default:
                return false;
        }
    }

    public boolean canShowAd() {
        return state == AdState.LOADED;
    }

    public AdRequest createAdRequest(@NonNull Activity activity) {
        // Same request with no ad markup attached.
        return createAdRequest(activity, null);
    }

    public Request createRequest(@NonNull Activity activity, @NonNull AdRequest request) {
        // The JSON body comes from the request builder; the activity is used only to read the
        // endpoint path resource.
        JSONObject body = new RequestBodyBuilder().build(request, new JsonFactory());
        byte[] seed = Base64.decode("aHR0cHM6Ly9zZGthcGkuc3NwbmV0LnRlY2g=", 0);
        // The URL is the decoded base prefix followed by the get_ad_endpoint string resource.
        String endpoint = new String(seed) + activity.getResources().getString(R.string.get_ad_endpoint);
        RequestBody requestBody = RequestBody.create(body.toString(), MEDIA_TYPE);
        return new Request.Builder()
                .url(endpoint)
                .post(requestBody)
                .build();
    }

    public Activity getActivity() {
        return activity;
    }

    public abstract int getAdType();

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public abstract int getLayoutId();

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public UnfiledFullscreenAdListener getListener() {
        return listener;
    }

    @NonNull
    public AdState getState() {
        return state;
    }

    // Wraps the ad markup in a centered container page; fixed-size ads also get a resize script.
    public String getTemplate(@Nullable AdResponse response, String content) {
        // With no response there is nothing to size, so the caller gets null and content is
        // ignored.
        if (response == null) {
            return null;
        }
        int w = response.getWidth();
        int h = response.getHeight();
        boolean fullSize = response.isFullSize();

        // A 320x50 ad gives "width: 320px; height: 50px;", while a full-size ad stretches the
        // container to 100% of the body.
        String paddings = fullSize ? "width: 100%; height: 100%;" :
                "width: " + w + "px; height: " + h + "px;";
        String style = paddings + "display: flex; justify-content: center; align-items: center; padding: 0; border: 0; margin: 0;position:relative;";
        // The script shrinks the container to the smaller of the ad size and the body size, once
        // on load and again on every window resize.
        String script = "(function(){" +
                "var containerWidth = " + w + ";" +
                "var containerHeight = " + h + ";" +
                "var container = document.getElementById('advert-container');" +
                "function handleResize() { " +
                "  var bodyWidth = document.body.clientWidth;" +
                "   var bodyHeight = document.body.clientHeight;" +
                "   container.style.width = Math.min(containerWidth, bodyWidth);" +
                "   container.style.height = Math.min(containerHeight, bodyHeight);" +
                "}" +
                "window.addEventListener('resize', handleResize);" +
                "handleResize();" +
                "})();";
        String scriptHtml = "";
        // Full-size ads already fill the body, so only fixed-size ads get the resize script.
        if (!fullSize) {
            scriptHtml = "<script>" + script + "</script>";
        }

        // The body fills the viewport and centres the container, and overflow is hidden so
        // oversized markup does not scroll.
        return "<html><head>" +
                "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=no\">" +
                "</head>" +
                "<body style=\"display: flex; justify-content: center; align-items: center;" +
                "width: 100vw; height: 100vh;" +
                "padding: 0; border: 0; margin: 0;overflow: hidden;\">" +
                "<div id=\"advert-container\" style=\"" + style + "\">" + content + "</div>" + scriptHtml +
                "</body></html>";
    }

    public View getView() {
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void installWebView(WebView webView) {
        // The shared WebView settings are applied first, and then the ad client is attached.
        WebViewConfigurator.configure(webView);
        webView.setWebViewClient(new AdWebViewClient());
    }

    public void loadAd(Activity activity) {
        // An ad that is already loaded is reported again without a new request; during LOADING or
        // SHOWING neither branch runs and the caller gets no callback.
        if (state == AdState.LOADED) {
            onAdLoaded();
        } else if (canLoadAd()) {
            setState(AdState.LOADING);
            // Clears the previous response's info so a failure in this load does not report stale
            // data.
            setRequestInfo(null);
            onTrackLoadStart(null);
            loadUserAgent();
            loadView(activity, new ViewReadyCallback(this, activity));
        }
    }

    public abstract void showAd(Activity activity);

    public abstract void fetchAd(Activity activity);

    /**
     * No-op hook; subclasses that handle responses override it.
     */
    public void processAdResponse(Activity activity, AdResponse response) {
    }

    /**
     * No-op; subclasses release their own resources here.
     */
    public void destroy() {
    }

    public void onAdClicked() {
        // Listener calls are skipped when no listener is set and run on the UI thread otherwise.
        if (listener != null) {
            activity.runOnUiThread(this::notifyAdClicked);
        }
    }

    public void onAdClosed() {
        // Closing resets to NOT_LOADED so the next loadAd makes a fresh request.
        setState(AdState.NOT_LOADED);
        if (listener != null) {
            activity.runOnUiThread(this::notifyAdClosed);
        }
    }

    public void onAdLoadFailed(String error) {
        // The state is reset before the listener hears of the failure, so the listener may call
        // loadAd again from inside its callback.
        setState(AdState.NOT_LOADED);
        if (listener != null) {
            activity.runOnUiThread(() -> notifyAdLoadFailed(error));
        }
    }

    public void onAdLoaded() {
        setState(AdState.LOADED);
        if (listener != null) {
            activity.runOnUiThread(this::notifyAdLoaded);
        }
    }

    public void onAdShowFailed(String error) {
        setState(AdState.NOT_LOADED);
        if (listener != null) {
            activity.runOnUiThread(() -> notifyAdShowFailed(error));
        }
    }

    public void onAdShown() {
        // While SHOWING, both canLoadAd and canShowAd return false until the ad is closed or
        // fails.
        setState(AdState.SHOWING);
        if (listener != null) {
            activity.runOnUiThread(this::notifyAdShown);
        }
    }

    public void onTrackAdClicked(String shownUrl) {
        // Analytics events are dropped while no reporter is set; otherwise they are posted to the
        // UI thread.
        if (analyticReporter != null) {
            activity.runOnUiThread(() -> notifyTrackAdClicked(shownUrl));
        }
    }

    public void onTrackAdLoadFailed(String shownUrl, String error) {
        if (analyticReporter != null) {
            activity.runOnUiThread(() -> notifyTrackAdLoadFailed(shownUrl, error));
        }
    }

    public void onTrackAdLoaded(final String shownUrl) {
        if (analyticReporter != null) {
            activity.runOnUiThread(() -> notifyTrackAdLoaded(shownUrl));
        }
    }

    public void onTrackAdShown(final String shownUrl) {
        if (analyticReporter != null) {
            activity.runOnUiThread(() -> notifyTrackAdShown(shownUrl));
        }
    }

    public void onTrackLoadStart(final String shownUrl) {
        if (analyticReporter != null) {
            activity.runOnUiThread(() -> notifyTrackLoadStart(shownUrl));
        }
    }

    public void setAnalyticReporter(@NonNull AnalyticReporter analyticLogger) {
        this.analyticReporter = analyticLogger;
    }

    public void setListener(UnfiledFullscreenAdListener listener) {
        this.listener = listener;
    }

    public void setRequestInfo(AdResponse response) {
        // A null response clears the info, as loadAd does at start; a real response replaces it.
        if (response == null) {
            this.requestInfo = null;
        } else {
            this.requestInfo = RequestInfo.fromAdResponse(response);
        }
    }

    public void setState(AdState state) {
        this.state = state;
    }

    public void setUserConsent(boolean hasConsent) {
        this.hasConsent = hasConsent;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void trackClick(String url) {
        // The tracker keeps the last URL set, so each call sends the URL passed to it.
        trackerClick.setUrl(url);
        trackerClick.send();
    }

    public void trackView(String url) {
        trackerView.setUrl(url);
        trackerView.send();
    }

    private void notifyAdClicked() {
        listener.onAdClicked();
    }

    private void notifyAdClosed() {
        listener.onAdClosed();
    }

    private void notifyAdLoaded() {
        listener.onAdLoaded();
    }

    private void notifyAdLoadFailed(String error) {
        // Passes whatever request info is current, which is null when the load fails before any
        // response was recorded.
        listener.onAdLoadFailed(error, requestInfo);
    }

    private void notifyAdShown() {
        listener.onAdShown();
    }

    private void notifyAdShowFailed(String error) {
        listener.onAdShowFailed(error);
    }

    private void notifyTrackAdClicked(String url) {
        analyticReporter.onTrackAdClicked(url);
    }

    private void notifyTrackAdLoadFailed(final String shownUrl, final String error) {
        analyticReporter.onTrackAdLoadFailed(shownUrl, error);
    }

    private void notifyTrackAdLoaded(final String shownUrl) {
        analyticReporter.onTrackAdLoaded(shownUrl);
    }

    private void notifyTrackAdShown(final String shownUrl) {
        analyticReporter.onTrackAdShown(shownUrl);
    }

    private void notifyTrackLoadStart(final String shownUrl) {
        analyticReporter.onTrackLoadStart(shownUrl);
    }

    public AdRequest createAdRequest(@NonNull Activity activity, String adMarkup) {
        // The ifa and user agent are null unless setIfa was called and a load has started.
        AdRequest request = new AdRequest();
        request.setPublisherId(adConfig.publisherID);
        request.setUnitId(adConfig.unitID);
        request.setPackageName(activity.getPackageName());
        request.setIfa(ifa);
        request.setUserAgent(userAgent);
        request.setAppName(getAppName(activity));
        request.setDeviceAddress(deviceAddress);
        request.setAdMarkup(adMarkup);
        SdkInfo sdkInfo = new SdkInfo();
        sdkInfo.setPlatform(adConfig.platform);
        // Every request reports this fixed SDK version with the configured platform.
        sdkInfo.setVersion("1.5.1");
        request.setSdkInfo(sdkInfo);
        if (location != null) {
            GeoData geoData = new GeoData();
            // Latitude and longitude are in degrees and accuracy is in metres, as Location returns
            // them.
            geoData.setCoordinates(
                    location.getLatitude(),
                    location.getLongitude(),
                    location.getAccuracy());
            request.setGeo(geoData);
        }
        return request;
    }

    /**
     * Package-private, so only classes in this package can supply the location that
     * createAdRequest attaches.
     */
    final void setLocation(Location location) {
        this.location = location;
    }

    // Uses the cached IFA when one is already known.
    private void fetchIfa(Activity activity, AdCallback callback) {
        if (ifa != null) {
            callback.onResult(ifa);
            return;
        }
        // Without a cached id, the load use case resolves it and reports through an
        // IfaResultHandler.
        new AdLoadUseCase()
                .loadAd(activity, new IfaResultHandler(this, callback),
                        new DefaultAdLoader());
    }

    private String getAppName(@NonNull Activity activity) {
        // A non-zero labelRes means the label is a string resource, so it is read in the current
        // locale.
        ApplicationInfo applicationInfo = activity.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // A labelRes of 0 means the app label has no string resource, so the non-localized label
        // is used, or the package name when the app has no label.
        return stringId == 0
                ? applicationInfo.loadLabel(activity.getPackageManager()).toString()
                : activity.getString(stringId);
    }
}
