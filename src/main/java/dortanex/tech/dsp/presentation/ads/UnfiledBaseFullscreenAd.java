/*
 * Loads and shows a fullscreen ad drawn in a WebView, with subclasses supplying the layout, the ad
 * type number, the activity intent and the markup loader. load inflates the layout and gathers the
 * device address, the advertising ID and, with consent and permission, the last location. It then
 * posts a JSON request through OkHttp, and httpCallback checks the response and passes the markup
 * to loadMarkup on the UI thread; onPageFinished at BASE_URL reports the ad loaded. show starts
 * the activity tagged with uuid, and EventBus events carrying that uuid hand over the view and
 * report shown and closed.
 */
package dortanex.tech.dsp.presentation.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.data.repositories.AdvertisingRepositoryImpl;
import dortanex.tech.dsp.data.repositories.DisplayRepositoryImpl;
import dortanex.tech.dsp.data.repositories.InflateLayoutRepositoryImpl;
import dortanex.tech.dsp.data.repositories.LocationRepositoryImpl;
import dortanex.tech.dsp.data.repositories.MacAddressRepositoryImpl;
import dortanex.tech.dsp.data.repositories.PermissionRepositoryImpl;
import dortanex.tech.dsp.data.repositories.RequestRepositoryImpl;
import dortanex.tech.dsp.domain.usecases.CheckLocationPermissionUsecase;
import dortanex.tech.dsp.domain.usecases.CreateRequestUsecase;
import dortanex.tech.dsp.domain.usecases.CreateResponseUsecase;
import dortanex.tech.dsp.domain.usecases.GetDeviceAddressUsecase;
import dortanex.tech.dsp.domain.usecases.GetIfaUsecase;
import dortanex.tech.dsp.domain.usecases.GetLastLocationUsecase;
import dortanex.tech.dsp.domain.usecases.GetOrientationUsecase;
import dortanex.tech.dsp.domain.usecases.GetViewUsecase;
import dortanex.tech.dsp.presentation.Tracker;
import dortanex.tech.dsp.presentation.activities.FullscreenAdActivity;
import dortanex.tech.dsp.unfiled.AdRequest;
import dortanex.tech.dsp.unfiled.AdRequestLocation;
import dortanex.tech.dsp.unfiled.AdRequestSdkInfo;
import dortanex.tech.dsp.unfiled.AdResponse;
import dortanex.tech.dsp.unfiled.RequestInfo;
import dortanex.tech.dsp.unfiled.UnfiledAd;
import dortanex.tech.dsp.unfiled.UnfiledCallback;
import dortanex.tech.dsp.unfiled.UnfiledFullscreenAdCallbacks;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The type parameter narrows the callback interface, so each subclass keeps its own callback kind
 * while the shared flow calls only the common methods.
 */
abstract class UnfiledBaseFullscreenAd<CallbacksType extends UnfiledFullscreenAdCallbacks> extends UnfiledAd<CallbacksType> {

    /**
     * Base URL for the loaded markup, not the request endpoint; onPageFinished and
     * handleOverrideUrl compare against it to tell the ad page from navigations away from it.
     */
    protected static final String BASE_URL = "https://adnetwork.example/ad";
    protected static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Random per instance; every fullscreen ad subscribes to the same EventBus event types, so
     * this id routes activity events back to the one ad that launched it.
     */
    protected final String uuid;
    /**
     * Both trackers share httpClient; their URLs come from a successful response and are cleared
     * by resetAdMarkup.
     */
    private final Tracker trackerClick = new Tracker();
    private final Tracker trackerView = new Tracker();
    protected WebView webView;
    View view;
    protected Activity activity;
    protected boolean hasConsent;
    protected CallbacksType callbacks;
    /**
     * isLoading runs from load until onWebViewLoaded or a failure; isShowing runs from
     * onCreatedEvent until onCloseEvent; load and show both refuse to act while either blocks
     * them.
     */
    protected boolean isLoading = false;
    protected boolean isShowing = false;
    private final String publisherID;
    private final String unitID;
    private final OkHttpClient httpClient;
    private String platform;
    private String publisherUrl;
    private String cabinetName;
    protected RequestInfo requestInfo;
    /**
     * Holds the WebView's default agent, read in load before installWebView replaces it with a
     * fixed desktop string, so the request reports the device's own agent.
     */
    String userAgent;
    /**
     * Non-null with markup means loaded; assigned only after every response check passes and
     * cleared by resetAdMarkup.
     */
    private AdResponse adResponse;
    /**
     * OkHttp calls these methods off the main thread, so every app callback is posted with
     * runOnUiThread.
     */
    private final Callback httpCallback = new Callback() {
        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException error) {
            // Clearing isLoading and the markup lets a later load call start a fresh request.
            isLoading = false;
            resetAdMarkup();
            setRequestInfo(null);
            activity.runOnUiThread(() -> callbacks.onLoadFailed("Error receiving a response. " + error.getMessage(), requestInfo));
        }

        @Override
        public void onResponse(@NonNull Call call, @NonNull Response response) {
            final var createResponseUsecase = new CreateResponseUsecase();
            AdResponse adResponse = createResponseUsecase.execute(response, new RequestRepositoryImpl());

            // requestInfo is filled before the checks so that each failure callback below can
            // still pass the response details.
            setRequestInfo(adResponse);

            if (adResponse.getError() != null) {
                final var errorMessage = adResponse.getError().getMessage();
                resetAdMarkup();
                isLoading = false;
                activity.runOnUiThread(() -> callbacks.onLoadFailed(errorMessage, requestInfo));
                return;
            }

            if (adResponse.getAdm() == null) {
                resetAdMarkup();
                isLoading = false;
                activity.runOnUiThread(() -> callbacks.onLoadFailed("Error receiving a response. Content not received.", requestInfo));
                return;
            }

            // For example an interstitial (type 1) given a unit whose response has type 3 fails
            // here instead of rendering.
            if (getType() != adResponse.getType()) {
                resetAdMarkup();
                isLoading = false;
                activity.runOnUiThread(() -> callbacks.onLoadFailed("Incorrect unitID! UnitID is setup for different ad type.", requestInfo));
                return;
            }

            // isLoading stays true here; it is cleared only when the WebView finishes the page in
            // onWebViewLoaded.
            UnfiledBaseFullscreenAd.this.adResponse = adResponse;
            trackerView.setUrl(adResponse.getTrackerView());
            trackerClick.setUrl(adResponse.getTrackerClick());
            // loadMarkup drives the WebView, which must be touched on the UI thread.
            activity.runOnUiThread(() -> loadMarkup(webView, adResponse));
        }
    };
    private WebViewClient webViewClient;

    public UnfiledBaseFullscreenAd(final String publisherID, final String unitID) {
        this.publisherID = publisherID;
        this.unitID = unitID;
        // One client with 10-second connect, write and read timeouts serves both the ad request
        // and the two trackers.
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        this.trackerClick.setHttpClient(this.httpClient);
        this.trackerView.setHttpClient(this.httpClient);
        // The check skips registration when this object is already subscribed.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        uuid = UUID.randomUUID().toString();
    }

    /**
     * Layout inflated in load; it must contain a view with id webview.
     */
    protected abstract int getLayoutId();

    protected abstract Intent getIntent(Activity activity);

    /**
     * Compared with the response type in httpCallback to reject units set up for another ad
     * format.
     */
    protected abstract int getType();

    @Subscribe
    public void onCloseEvent(FullscreenAdActivity.CloseEvent event) {
        if (event.id.equals(uuid)) {
            resetAdMarkup();
            isShowing = false;
            callbacks.onClosed();
        }
    }

    /**
     * Builds the POST that fetchAd sends; location is added only when non-null, and the body JSON
     * comes from CreateRequestUsecase.
     */
    final Request createRequest(@NonNull Activity activity,
                                @NonNull String deviceAddress,
                                @NonNull String advertisingID,
                                @Nullable Location location) {
        final var adRequest = new AdRequest();
        adRequest.setPublisherID(publisherID);
        adRequest.setUnitID(unitID);
        adRequest.setBundleID(activity.getPackageName());
        adRequest.setIfa(advertisingID);
        adRequest.setUserAgent(userAgent);
        adRequest.setAppName(getApplicationName(activity));
        adRequest.setWifiMacAddress(deviceAddress);

        final var sdkInfo = new AdRequestSdkInfo();
        sdkInfo.setPlatform(platform);
        sdkInfo.setVersion("1.2.0");
        adRequest.setSdkInfo(sdkInfo);

        if (location != null) {
            final var adLocation = new AdRequestLocation();
            adLocation.setLocation(
                    location.getLatitude(),
                    location.getLongitude(),
                    location.getAccuracy()
            );
            adRequest.setLocation(adLocation);
        }

        final var createRequestUsecase = new CreateRequestUsecase();
        final var body = createRequestUsecase.execute(adRequest, new RequestRepositoryImpl());

        // The API host is stored Base64-encoded
        final var key = new String(Base64.decode("aHR0cHM6Ly9zZGthcGkuc3NwbmV0LnRlY2g=", 0));
        // makeUrl joins host and this endpoint with no separator, so the resource value must carry
        // any leading slash.
        String getAddEndpoint = activity.getResources().getString(R.string.get_ad_endpoint);

        final var url = makeUrl(key, getAddEndpoint);

        final var requestBody = RequestBody.create(body.toString(), MEDIA_TYPE);

        return new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
    }

    /**
     * Asynchronous; the outcome arrives in httpCallback on an OkHttp thread.
     */
    final void fetchAd(Request request) {
        httpClient.newCall(request).enqueue(httpCallback);
    }

    /**
     * A labelRes of 0 means the label is not a resource, so it is loaded through the
     * PackageManager; otherwise the string resource is resolved.
     */
    private String getApplicationName(@NonNull Activity activity) {
        final var applicationInfo = activity.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0
                ? applicationInfo.loadLabel(activity.getPackageManager()).toString()
                : activity.getString(stringId);
    }

    /**
     * Built once per instance and reused on later loads; the lambda keeps the activity from the
     * first call.
     */
    final void installWebViewClient(Activity activity) {
        if (webViewClient != null) return;

        webViewClient = new WebViewClient() {
            // Returns false to let the WebView load the URL itself, and true only when an external
            // activity accepted it.
            private boolean handleOverrideUrl(String url) {
                if (url.equals(BASE_URL)) {
                    return false;
                }

                // javascript: URLs stay inside the WebView so scripts in the markup keep working.
                if (url.startsWith("javascript:")) {
                    return false;
                }

                // Clicks count only while the ad is on screen, so redirects during loading fire
                // neither the tracker nor onClicked.
                if (isShowing) {
                    trackerClick.call();
                    activity.runOnUiThread(() -> callbacks.onClicked());
                }

                // Clearing component and selector and requiring BROWSABLE restricts the intent to
                // activities that accept browsable web links.
                final var intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the ad page at BASE_URL, and only while a response with markup is held,
                // ends the load.
                if (!url.equals(BASE_URL)) return;
                if (adResponse == null) return;
                if (adResponse.getAdm() == null) return;

                onWebViewLoaded();
            }

            // Used from API 24 on; older systems call the string overload below, and both share
            // handleOverrideUrl.
            @Override
            @RequiresApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleOverrideUrl(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleOverrideUrl(url);
            }
        };
    }

    private String makeUrl(String key, String endpoint) {
        return key + endpoint;
    }

    protected String getAdMarkup() {
        return adResponse == null ? null : adResponse.getAdm();
    }

    public RequestInfo getRequestInfo() {
        return requestInfo;
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void installWebView() {
        webView.getSettings().setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/73.0.3683.86 Safari/537.36");
        webView.setBackgroundColor(Color.BLACK);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.clearCache(true);
        webView.setWebViewClient(webViewClient);
    }

    @Override
    public boolean isLoaded() {
        return adResponse != null && adResponse.getAdm() != null;
    }

    @Override
    public void load(Activity activity) {
        if (isLoading || isShowing) return;
        if (isLoaded()) {
            callbacks.onLoaded();
            return;
        }

        isLoading = true;
        this.activity = activity;
        // Clears details of any earlier request so a failure in this cycle does not report stale
        // data.
        setRequestInfo(null);

        final var getViewUsecase = new GetViewUsecase();
        getViewUsecase.execute(activity, getLayoutId(), new UnfiledCallback<>() {
            @Override
            public void onSuccess(View view) {
                UnfiledBaseFullscreenAd.this.view = view;
                webView = view.findViewById(R.id.webview);

                // Must run before installWebView, which overwrites the agent string.
                userAgent = webView.getSettings().getUserAgentString();

                installWebViewClient(activity);
                installWebView();

                final var getDeviceAddressUsecase = new GetDeviceAddressUsecase();
                final var deviceAddress = getDeviceAddressUsecase.execute(new MacAddressRepositoryImpl());

                final var getIfaUsecase = new GetIfaUsecase();
                getIfaUsecase.execute(activity, new UnfiledCallback<>() {
                    @Override
                    public void onSuccess(String advertisingID) {
                        // Location is read only when the app set consent and location permission
                        // is granted; otherwise the request goes out with no location.
                        boolean isEnabledUserConsent = hasConsent
                                && new CheckLocationPermissionUsecase().execute(activity, new PermissionRepositoryImpl());

                        if (isEnabledUserConsent) {
                            final var getLastLocationUsecase = new GetLastLocationUsecase();
                            getLastLocationUsecase.execute(activity, new UnfiledCallback<>() {
                                @Override
                                public void onSuccess(Location location) {
                                    Request request = createRequest(activity, deviceAddress, advertisingID, location);
                                    fetchAd(request);
                                }
                            }, new LocationRepositoryImpl());
                        } else {
                            Request request = createRequest(activity, deviceAddress, advertisingID, null);
                            fetchAd(request);
                        }
                    }
                }, new AdvertisingRepositoryImpl());
            }
        }, new InflateLayoutRepositoryImpl());
    }

    @Subscribe
    public void onCreatedEvent(FullscreenAdActivity.CreatedEvent event) {
        if (event.id.equals(uuid)) {
            EventBus.getDefault().post(new FullscreenAdActivity.SetViewEvent(uuid, view));

            trackerView.call();

            isShowing = true;
            callbacks.onShown();
        }
    }

    protected void onWebViewLoaded() {
        // Final step of a successful load, reached from onPageFinished.
        isLoading = false;
        callbacks.onLoaded();
    }

    protected abstract void loadMarkup(WebView webView, AdResponse adResponse);

    public void setCabinetName(String cabinetName) {
        this.cabinetName = cabinetName;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPublisherUrl(String publisherUrl) {
        this.publisherUrl = publisherUrl;
    }

    public void setUserConsent(final boolean hasConsent) {
        this.hasConsent = hasConsent;
    }

    /**
     * Makes isLoaded false and stops both trackers from firing for a discarded ad.
     */
    protected void resetAdMarkup() {
        adResponse = null;
        trackerClick.setUrl(null);
        trackerView.setUrl(null);
    }

    /**
     * A null response clears requestInfo; otherwise it is derived from the response.
     */
    protected void setRequestInfo(AdResponse adResponse) {
        if (adResponse == null) {
            this.requestInfo = null;
            return;
        }
        this.requestInfo = RequestInfo.fromAdResponse(adResponse);
    }

    @Override
    public void show() {
        if (isShowing) return;

        if (isLoading || !isLoaded()) return;


        // The current rotation is mapped to an orientation value passed to the activity.
        final var display = activity.getWindowManager().getDefaultDisplay();
        final var rotation = display.getRotation();

        final var getOrientationUsecase = new GetOrientationUsecase();
        final var orientation = getOrientationUsecase.execute(rotation, new DisplayRepositoryImpl());

        final var intent = getIntent(activity);
        // The activity reads these extras; ID lets its CreatedEvent and CloseEvent reach this
        // instance, and CLOSE_TIMEOUT comes from the response.
        intent.putExtra("ID", uuid);
        intent.putExtra("CLOSE_TIMEOUT", adResponse.getCloseTimeout());
        intent.putExtra("ORIENTATION", orientation);
        intent.putExtra("PUBLISHER_URL", publisherUrl);
        intent.putExtra("CABINET", cabinetName);
        activity.startActivity(intent);
    }

    @Override
    public void setCallbacks(CallbacksType callbacks) {
        this.callbacks = callbacks;
    }
}
