/*
 * Runs one Robolectric test that starts a local ad server and creates ExampleActivity as the app.
 * It then loads and shows an interstitial, a rewarded ad and a banner through their waterfalls,
 * one after another. Each step calls a waterfall method and then blocks in Host.waitFor until
 * ExampleActivity has recorded the matching callback. Meanwhile Host runs the main looper and
 * launches the activities the SDK asks for. The PageLoadingWebView shadow makes loaded pages
 * report as finished and lists them, which lets the test reach a page's WebViewClient and the
 * player bridge.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import dortanex.tech.core.mediation.BannerWaterfall;
import dortanex.tech.core.mediation.InterstitialWaterfall;
import dortanex.tech.core.mediation.RewardedWaterfall;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;
import dortanex.tech.dsp.presentation.activities.RewardedAdActivity;
import dortanex.tech.dsp.presentation.ads.JsInterface;
import dortanex.tech.unfiled.BannerConfig;
import standin.AdServerStandIn;

/**
 * The README's example: an app that loads and shows an interstitial, a rewarded ad and a banner
 * through the waterfalls, against the ad server and network stand-ins, under Robolectric.
 * Run it with: mvn -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageLoadingWebView.class)
public class ExampleRun {

    /**
     * The server is stopped in finally, so a wait that throws AssertionError still stops it. The
     * request count is printed only when all three formats completed.
     */
    @Test
    public void run() throws Exception {
        AdServerStandIn server = AdServerStandIn.start();
        ExampleActivity app = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        try {
            interstitial(app);
            rewarded(app);
            banner(app);
        } finally {
            server.stop();
        }
        System.out.println("ad server received: " + server.received("/").size() + " requests");
    }

    /**
     * Order matters here. Parameters and listener are set before load, and show comes only after
     * onInterstitialLoaded. startNextActivity must follow show, because it reads the intent that
     * show started.
     */
    private static void interstitial(ExampleActivity app) {
        InterstitialWaterfall interstitial = new InterstitialWaterfall("interstitial-main");
        interstitial.setServerParameters(ExampleActivity.serverParameters());
        interstitial.setListener(app);
        interstitial.load(app);
        Host.waitFor("onInterstitialLoaded", () -> app.received("onInterstitialLoaded"));

        interstitial.show(app);
        InterstitialAdActivity screen = Host.startNextActivity(app, InterstitialAdActivity.class);
        Host.waitFor("onInterstitialShown", () -> app.received("onInterstitialShown"));
        System.out.println("interstitial pages: " + InterstitialAdActivity.getAds(screen).size());
        // Five simulated seconds on the main looper let the screen's timers run; the pager's
        // current item is printed afterwards to show whether it moved on.
        Host.advance(5000);
        System.out.println("page after auto-advance: " + InterstitialAdActivity.getViewPager(screen).getCurrentItem());

        // The user taps the link in the page shown.
        WebView page = PageLoadingWebView.LOADED.get(PageLoadingWebView.LOADED.size() - 1);
        // Calling shouldOverrideUrlLoading on the client of the newest loaded web view acts out
        // the tap. The screen's next started activity then shows the intent it led to.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://advertiser.example/landing");
        System.out.println("browser opened: " + shadowOf(screen).getNextStartedActivity().getData());

        // Time is advanced again before the click; the screen reveals its close button only after
        // its close timeout has passed.
        Host.advance(2000);
        screen.findViewById(R.id.close_button).performClick();
        Host.waitFor("onInterstitialClosed", () -> app.received("onInterstitialClosed"));
    }

    /**
     * The rewarded ad reports loaded only after its player page does. The test waits until a
     * loaded web view exposes the bridge and calls reportLoad on it. Later it drives video start,
     * progress and completion through the same bridge.
     */
    private static void rewarded(ExampleActivity app) {
        RewardedWaterfall rewarded = new RewardedWaterfall("rewarded-main");
        rewarded.setServerParameters(ExampleActivity.serverParameters());
        rewarded.setListener(app);
        rewarded.load(app);
        Host.waitFor("the player page", () -> Host.playerBridge() != null);
        JsInterface player = Host.playerBridge();
        player.reportLoad();
        Host.waitFor("onRewardedLoaded", () -> app.received("onRewardedLoaded"));

        rewarded.show(app);
        RewardedAdActivity screen = Host.startNextActivity(app, RewardedAdActivity.class);
        Host.waitFor("onRewardedShown", () -> app.received("onRewardedShown"));
        player.reportVideoStarted();
        // Reports 12.7 of 30 seconds played. The wait below holds until the screen makes its
        // progress layout visible, and the printed text is whatever the screen made of these
        // numbers.
        player.reportProgress(12.7f, 30f);
        Host.waitFor("progress", () -> screen.findViewById(R.id.progress_layout).getVisibility() == View.VISIBLE);
        System.out.println("progress text: " + ((android.widget.TextView) screen.findViewById(R.id.progress_text)).getText());
        player.reportComplete();
        Host.waitFor("onUserRewarded", () -> app.received("onUserRewarded"));
        System.out.println("end card shown: " + (screen.findViewById(R.id.companion).getVisibility() == View.VISIBLE));

        Host.advance(5000);
        screen.findViewById(R.id.close_button).performClick();
        Host.waitFor("onRewardedClosed", () -> app.received("onRewardedClosed"));
    }

    /**
     * Works on its own copy of the parameters and adds one more key before setting them. The ad
     * goes into the activity's bannerContainer through BannerConfig, and the printed child count
     * shows what show added.
     */
    private static void banner(ExampleActivity app) {
        HashMap<String, String> parameters = ExampleActivity.serverParameters();
        parameters.put("ironSourceAppID", "is-app-example");
        BannerWaterfall banner = new BannerWaterfall("banner-main", new BannerConfig(app.bannerContainer));
        banner.setServerParameters(parameters);
        banner.setListener(app);
        banner.load(app);
        Host.waitFor("onBannerLoaded", () -> app.received("onBannerLoaded"));
        banner.show(app);
        Host.waitFor("onBannerShown", () -> app.received("onBannerShown"));
        System.out.println("banner views in the container: " + app.bannerContainer.getChildCount());
    }
}
