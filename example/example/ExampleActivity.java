/*
 * A test screen that records the SDK's callbacks. onCreate makes a FrameLayout the whole content
 * view, which gives the banner waterfall a container. Every interstitial, rewarded and banner
 * listener method goes through print. print appends the callback's name to callbacks and writes a
 * line with the placement and, on failures, the error code and message. ExampleRun polls received
 * to wait for each event, so the names recorded here must match the strings it waits for.
 * serverParameters supplies the parameter map each waterfall gets before load.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dortanex.tech.core.AdPayload;
import dortanex.tech.core.InterstitialListener;
import dortanex.tech.core.RewardedListener;
import dortanex.tech.core.WaterfallBannerListener;
import dortanex.tech.unfiled.AdException;

/**
 * The example app's screen: it holds a banner container and prints every callback the SDK gives.
 */
public class ExampleActivity extends Activity implements InterstitialListener, RewardedListener, WaterfallBannerListener {

    /**
     * Names are kept in arrival order and duplicates stay in. As a result, received only tells
     * whether a callback came at least once, not how often.
     */
    public final List<String> callbacks = new ArrayList<>();
    /**
     * Assigned in onCreate, so it is null until the activity is created; ExampleRun wraps it in a
     * BannerConfig for the banner waterfall.
     */
    public FrameLayout bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bannerContainer = new FrameLayout(this);
        setContentView(bannerContainer);
    }

    /** The server parameters the app's back end hands it. */
    public static HashMap<String, String> serverParameters() {
        // A new map is built on each call, so a caller such as ExampleRun.banner can add keys
        // without changing the maps other waterfalls received.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("publisherID", "pub-example");
        parameters.put("CABINET", "Dortanex");
        parameters.put("PUBLISHER_URL", "https://publisher.example");
        parameters.put("PLATFORM", "android");
        return parameters;
    }

    /**
     * Only the bare callback name is stored, while the printed line adds the placement in brackets
     * and, when exception is non-null, code= followed by the code and message.
     */
    private void print(String callback, AdPayload payload, AdException exception) {
        String line = callback + " [" + payload.getPlacementName() + "]"
                + (exception == null ? "" : " code=" + exception.getCode() + " " + exception.getMessage());
        callbacks.add(callback);
        System.out.println("callback: " + line);
    }

    /**
     * A linear search of the list, called over and over from the Host.waitFor loop.
     */
    public boolean received(String callback) {
        return callbacks.contains(callback);
    }

    /**
     * Each override passes its own name as the key that received is queried with; a misspelled
     * name here makes the matching wait in ExampleRun time out after ten seconds.
     */
    @Override public void onInterstitialLoaded(@NonNull AdPayload payload) { print("onInterstitialLoaded", payload, null); }
    @Override public void onInterstitialLoadFail(@NonNull AdPayload payload, @NonNull AdException exception) { print("onInterstitialLoadFail", payload, exception); }
    @Override public void onInterstitialShown(@NonNull AdPayload payload) { print("onInterstitialShown", payload, null); }
    @Override public void onInterstitialShowFailed(@NonNull AdPayload payload, @NonNull AdException exception) { print("onInterstitialShowFailed", payload, exception); }
    @Override public void onInterstitialClosed(@NonNull AdPayload payload) { print("onInterstitialClosed", payload, null); }

    @Override public void onRewardedLoaded(@NonNull AdPayload payload) { print("onRewardedLoaded", payload, null); }
    @Override public void onRewardedLoadFail(@NonNull AdPayload payload, @NonNull AdException exception) { print("onRewardedLoadFail", payload, exception); }
    @Override public void onRewardedShown(@NonNull AdPayload payload) { print("onRewardedShown", payload, null); }
    @Override public void onRewardedShowFailed(@NonNull AdPayload payload, @NonNull AdException exception) { print("onRewardedShowFailed", payload, exception); }
    @Override public void onRewardedVideoStarted(@NonNull AdPayload payload) { print("onRewardedVideoStarted", payload, null); }
    @Override public void onRewardedVideoCompleted(@NonNull AdPayload payload) { print("onRewardedVideoCompleted", payload, null); }
    @Override public void onUserRewarded(@NonNull AdPayload payload) { print("onUserRewarded", payload, null); }
    @Override public void onRewardedClosed(@NonNull AdPayload payload) { print("onRewardedClosed", payload, null); }

    @Override public void onBannerLoaded(@NonNull AdPayload payload) { print("onBannerLoaded", payload, null); }
    @Override public void onBannerLoadFailed(@NonNull AdPayload payload, @NonNull AdException exception) { print("onBannerLoadFailed", payload, exception); }
    @Override public void onBannerShown(@NonNull AdPayload payload) { print("onBannerShown", payload, null); }
    @Override public void onBannerShowFailed(@NonNull AdPayload payload, @NonNull AdException exception) { print("onBannerShowFailed", payload, exception); }
}
