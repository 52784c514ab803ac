/*
 * Receives the outcome of loading an ad into a WebView: request start, request failure, load
 * error, and readiness with the response and WebView, which PageFinishedClient reports.
 */
package dortanex.tech.dsp.presentation.ads;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.unfiled.AdResponse;

import dortanex.tech.dsp.unfiled.RequestInfo;

public interface WebViewCallback {
    void onLoadReady(@NonNull String id,
                     @NonNull AdResponse ad,
                     @NonNull WebView webView);

    void onRequestFailed(@NonNull RequestInfo requestInfo);

    void onLoadStarted(@NonNull String requestId);

    void onLoadError(@NonNull String requestId, @NonNull Throwable error);
}
