/*
 * Receives the OkHttp result of an interstitial ad request and turns it into a rendered ad.
 * onFailure passes the IO error to the listener. onResponse parses the body through
 * CreateResponseUsecase and rejects responses with no markup or a mismatched ad type. Otherwise it
 * moves to the UI thread, where loadAdTemplate builds a WebView, hands it to the interstitial ad
 * with a PageFinishedClient and loads the filled-in template. The listener's onRequestFailed
 * receives the response's RequestInfo before either the error report or the template load.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.webkit.WebView;

import androidx.annotation.NonNull;


import ee.BaseWebViewClient;
import dortanex.tech.dsp.unfiled.AdResponseError;
import dortanex.tech.dsp.unfiled.AdResponse;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import dortanex.tech.dsp.data.repositories.RequestRepositoryImpl;
import dortanex.tech.dsp.domain.usecases.CreateResponseUsecase;
import dortanex.tech.dsp.unfiled.RequestInfo;

/**
 * Turns a network response into a rendered ad template. Every failure goes to listener under
 * requestId or the response's request ID.
 */
public final class InterstitialAdResponseCallback implements Callback {
    final Activity activity;
    final String requestId;
    final WebViewCallback listener;
    final InterstitialAd interstitialAd;

    public InterstitialAdResponseCallback(InterstitialAd interstitialAd, WebViewCallback listener, String requestId, Activity activity) {
        this.interstitialAd = interstitialAd;
        this.listener = listener;
        this.requestId = requestId;
        this.activity = activity;
    }

    private void loadAdTemplate(Activity activity, WebViewCallback listener, String requestId, AdResponse adResponse, String template) {
        // Called only from the runOnUiThread block in onResponse, because an Android WebView must
        // be created and used on the UI thread.
        WebView webView = new WebView(activity);
        interstitialAd.installWebView(webView, new PageFinishedClient(this, listener, requestId, adResponse));
        // The base URL gives relative links in the template a root to resolve against; the null
        // encoding and history URL leave the WebView defaults.
        webView.loadDataWithBaseURL(BaseWebViewClient.BASE_URL, interstitialAd.getTemplate(adResponse, template), "text/html", null, null);
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException iOException) {
        listener.onLoadError(requestId, iOException);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response responseData) {
        // A null result means the body could not be turned into an AdResponse, and in that case no
        // RequestInfo is reported.
        AdResponse adResponse = new CreateResponseUsecase().execute(responseData, new RequestRepositoryImpl());
        if (adResponse == null) {
            listener.onLoadError(requestId, new Exception("Error receiving a response."));
            return;
        }
        // Falls back to requestId when the response has no request ID, so that later reports still
        // carry an ID.
        String responseRequestId = adResponse.getRequestID() == null ? requestId : adResponse.getRequestID();
        String template = adResponse.getAdm();
        if (!adResponse.matchesAdType(interstitialAd.getAdType()) || template == null) {
            listener.onRequestFailed(RequestInfo.fromAdResponse(adResponse));
            AdResponseError error = adResponse.getError();
            // The error message is chosen in this order: a server error message first, then an ad
            // type mismatch, then a generic message. For example, a matching type with null markup
            // and no server error ends in the generic branch.
            if (error != null) {
                listener.onLoadError(responseRequestId, new Exception(error.getMessage()));
                return;
            } else if (interstitialAd.getAdType() != adResponse.getType()) {
                listener.onLoadError(responseRequestId, new Exception("Incorrect unitID! UnitID is setup for different ad type."));
                return;
            } else {
                listener.onLoadError(responseRequestId, new Exception("Error receiving a response."));
                return;
            }
        }
        // Also reached on success, so the ad gets the response's RequestInfo before the template
        // loads.
        listener.onRequestFailed(RequestInfo.fromAdResponse(adResponse));
        // OkHttp runs this callback on a background thread, so the WebView work is posted to the
        // activity's UI thread.
        activity.runOnUiThread(() -> {
            loadAdTemplate(activity, listener, responseRequestId, adResponse, template);
        });
    }
}
