/*
 * Handles the HTTP reply to a rewarded ad request and turns it into state on the RewardedAd and
 * content in the ad container's WebViews. A transport failure or an unparsable reply is reported
 * through both the tracking path and the load-failure path. A reply that matches the ad type is
 * stored, the player template goes into the main web view on the UI thread, and any companion
 * markup is wrapped by getTemplate into a second view. Any other reply records its request info
 * and fails with the reply's own error message, a unit/type mismatch message or a generic one.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;


import dortanex.tech.dsp.unfiled.AdResponseError;
import dortanex.tech.dsp.unfiled.AdResponse;

import ee.BaseWebViewClient;
import util.WebViewSetup;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.data.repositories.RequestRepositoryImpl;
import dortanex.tech.dsp.domain.usecases.CreateResponseUsecase;
import dortanex.tech.dsp.unfiled.RequestInfo;

public final class AdResponseCallback implements Callback {

    /**
     * Receives request info, the parsed response and every failure report; its requestInfo field
     * is read when each failure is passed on.
     */
    final RewardedAd rewardedAd;
    /**
     * Must contain the R.id.webview view and, for ads with a companion, the R.id.companion view.
     */
    final View adContainer;
    final Activity hostActivity;
    final String playerTemplate;

    public AdResponseCallback(RewardedAd rewardedAd, View adContainer, Activity hostActivity, String playerTemplate) {
        this.rewardedAd = rewardedAd;
        this.adContainer = adContainer;
        this.hostActivity = hostActivity;
        this.playerTemplate = playerTemplate;
    }

    /**
     * Goes through rewardedAd.installWebView, so a subclass override applies; the null client
     * means only the base preparation runs in FullscreenAdBase.
     */
    private void loadHtmlIntoWebView(WebView webView, String html) {
        rewardedAd.installWebView(webView, null);
        webView.loadDataWithBaseURL(BaseWebViewClient.BASE_URL, html, "text/html", null, null);
    }

    @Override
    public void onFailure(
            final @NonNull Call call,
            final @NonNull IOException e) {

        // The locally generated random ID is used here because no server request ID exists without
        // a response.
        rewardedAd.onTrackAdLoadFailed(rewardedAd.randomRequestID, e);
        // requestInfo is read before onAdLoadFailed runs destroyAd, so the listener still gets the
        // value held at failure time.
        rewardedAd.onAdLoadFailed(e, rewardedAd.requestInfo);
    }

    @Override
    public void onResponse(
            final @NonNull Call call,
            final @NonNull Response response) {

        final CreateResponseUsecase parser = new CreateResponseUsecase();
        AdResponse parsed = parser.execute(response, new RequestRepositoryImpl());

        // A null parse result counts as a failed load and uses the same message for tracking and
        // for the listener.
        if (parsed == null) {
            rewardedAd.onTrackAdLoadFailed(rewardedAd.randomRequestID, new Exception("Error receiving a response."));
            rewardedAd.onAdLoadFailed(new Exception("Error receiving a response."), rewardedAd.requestInfo);
            return;
        }
        AdResponse adResponse = parsed;
        if (adResponse.matchesAdType(rewardedAd.getAdType())) {
            // Request info is stored before the response so that later failure or show callbacks
            // can report it.
            rewardedAd.setRequestInfo(RequestInfo.fromAdResponse(adResponse));
            rewardedAd.setAdResponse(adResponse);
            final WebView webView = adContainer.findViewById(R.id.webview);
            // OkHttp runs this callback on a worker thread, and WebView calls have to be made on
            // the UI thread.
            hostActivity.runOnUiThread(() -> loadHtmlIntoWebView(webView, playerTemplate));
            // Without companion markup only the main view is filled, and the companion view is
            // left untouched.
            if (adResponse.getCompanion() == null
                    || adResponse.getCompanion().getMarkup() == null)
                return;
            final WebView companionView = adContainer.findViewById(R.id.companion);
            hostActivity.runOnUiThread(() -> loadTemplateIntoWebView(companionView, adResponse));

        } else {
            // Request info is stored on this path too, so the listener receives it with the
            // failure.
            rewardedAd.setRequestInfo(RequestInfo.fromAdResponse(adResponse));
            final AdResponseError error = adResponse.getError();
            if (error != null) {
                rewardedAd.onAdLoadFailed(new Exception(error.getMessage()), rewardedAd.requestInfo);
                rewardedAd.onTrackAdLoadFailed(adResponse.getRequestID(), new Exception(error.getMessage()));
            } else {
                // Reached only when the reply has no error. Example: a rewarded unit answered with
                // a different ad type gets the "Incorrect unitID" message, and other mismatches
                // get the generic one.
                if(rewardedAd.getAdType() != adResponse.getType()) {
                    rewardedAd.onAdLoadFailed(new Exception("Incorrect unitID! UnitID is setup for different ad type."), rewardedAd.requestInfo);
                    rewardedAd.onTrackAdLoadFailed(adResponse.getRequestID(), new Exception("Incorrect unitID! UnitID is setup for different ad type."));
                    return;
                }
                rewardedAd.onAdLoadFailed(new Exception("Error receiving a response."), rewardedAd.requestInfo);
                rewardedAd.onTrackAdLoadFailed(adResponse.getRequestID(), new Exception("Error receiving a response."));
            }
        }
    }

    private void loadTemplateIntoWebView(WebView webView, AdResponse adResponse) {
        // Base WebView setup without a client, bypassing any override in RewardedAd
        WebViewSetup.prepare(webView);
        // The companion markup is wrapped in the sized page from getTemplate, not loaded raw.
        webView.loadDataWithBaseURL(BaseWebViewClient.BASE_URL,
                rewardedAd.getTemplate(adResponse, adResponse.getCompanion().getMarkup()),
                "text/html",
                null,
                null);
    }
}
