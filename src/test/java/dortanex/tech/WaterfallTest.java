/*
 * Runs the interstitial, rewarded and banner waterfalls end to end against the test ad server,
 * with the example activity as listener. Each test calls load and then show, and waits with
 * Host.waitFor on callbacks the activity records or on paths the server received. The placement
 * name sets what happens: "interstitial-main" fills from adapter 0, "nofill-main" falls through to
 * adapter 1, and "broken-unit" fails on every adapter. Host.advance moves the main looper clock so
 * timed steps such as close timeouts and auto-advance run within the test.
 */
package dortanex.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import dortanex.tech.adapters.dortanex.DortanexAdapter;
import dortanex.tech.adapters.ironsource.IronSourceAdapter;
import dortanex.tech.core.mediation.AdLoadState;
import dortanex.tech.core.mediation.AdapterManager;
import dortanex.tech.core.mediation.BannerWaterfall;
import dortanex.tech.core.mediation.InterstitialWaterfall;
import dortanex.tech.core.mediation.RewardedWaterfall;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;
import dortanex.tech.dsp.presentation.activities.RewardedAdActivity;
import dortanex.tech.dsp.presentation.ads.JsInterface;
import dortanex.tech.unfiled.BannerConfig;
import example.ExampleActivity;
import example.Host;
import example.PageLoadingWebView;

public class WaterfallTest extends SdkTestBase {

    /**
     * Builds an interstitial waterfall wired to the activity's callbacks; it does not load.
     */
    private InterstitialWaterfall interstitial(String placement) {
        InterstitialWaterfall ad = new InterstitialWaterfall(placement);
        ad.setServerParameters(ExampleActivity.serverParameters());
        ad.setListener(app);
        return ad;
    }

    /** A banner waterfall whose second adapter, IronSource, has its app ID. */
    private BannerWaterfall banner() {
        HashMap<String, String> parameters = ExampleActivity.serverParameters();
        parameters.put("ironSourceAppID", "is-app-example");
        // The banner renders into the activity's bannerContainer, whose child count shows whether
        // it was shown.
        BannerWaterfall banner = new BannerWaterfall("banner-main", new BannerConfig(app.bannerContainer));
        banner.setServerParameters(parameters);
        banner.setListener(app);
        return banner;
    }

    @Test
    public void interstitialLoadsItsPagesShowsTracksAndCloses() throws Exception {
        InterstitialWaterfall ad = interstitial("interstitial-main");
        ad.show(app);
        // Showing with nothing loaded must start no activity, so the next started activity is
        // null.
        assertNull("show before a load does nothing", shadowOf(app).getNextStartedActivity());

        ad.load(app);
        Host.waitFor("onInterstitialLoaded", () -> app.received("onInterstitialLoaded"));
        // Keeps the loaded ad object so the test can follow its EventBus registration through the
        // reload and destroy below.
        Object first = dortanexInterstitial();
        assertTrue(EventBus.getDefault().isRegistered(first));
        // adCount 2: two more requests, each carrying the first response's request ID.
        assertEquals(3, server.received("/get_ad").size());
        // Only the first request goes out without a requestID; the follow-ups reuse "req-1" from
        // its response.
        assertFalse(server.received("/get_ad").get(0).json().has("requestID"));
        assertEquals("req-1", server.received("/get_ad").get(1).json().getString("requestID"));
        assertEquals("req-1", server.received("/get_ad").get(2).json().getString("requestID"));

        ad.show(app);
        InterstitialAdActivity screen = Host.startNextActivity(app, InterstitialAdActivity.class);
        Host.waitFor("onInterstitialShown", () -> app.received("onInterstitialShown"));
        // Three ads: the first response plus the two extra that adCount asked for.
        assertEquals(3, InterstitialAdActivity.getAds(screen).size());
        Host.waitFor("first page view", () -> paths("/track/view").size() == 1);
        View closeLayout = screen.findViewById(R.id.close_layout);
        assertEquals(View.GONE, closeLayout.getVisibility());

        // After 5000 ms on the looper clock the close button appears and the pager moves to page
        // 1, which fires the second view tracker.
        Host.advance(5000);
        assertEquals("close button after the close timeout", View.VISIBLE, closeLayout.getVisibility());
        assertEquals(1, InterstitialAdActivity.getViewPager(screen).getCurrentItem());
        Host.waitFor("second page view", () -> paths("/track/view").size() == 2);
        // Putting the paths in a set shows that the two view trackers are different URLs, one per
        // page.
        assertEquals(2, new HashSet<>(paths("/track/view")).size());

        WebView page = PageLoadingWebView.LOADED.get(0);
        // Returning true means the SDK handles the link itself: it opens an ACTION_VIEW intent and
        // fires the click tracker.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://advertiser.example/landing"));
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://advertiser.example/landing", browser.getDataString());
        Host.waitFor("click tracker", () -> paths("/track/click").size() == 1);

        screen.findViewById(R.id.close_button).performClick();
        Host.waitFor("onInterstitialClosed", () -> app.received("onInterstitialClosed"));
        assertTrue(screen.isFinishing());
        // Closing puts the state back to NOT_LOADED, which is what lets the next load run.
        assertEquals(AdLoadState.NOT_LOADED, ad.getAdLoadState());

        ad.load(app);
        // Callbacks pile up, so the second load is detected by a count of two, not by presence.
        Host.waitFor("second load", () -> Collections.frequency(app.callbacks, "onInterstitialLoaded") == 2);
        // The next load unregisters the closed ad from the EventBus; destroy then unregisters the
        // newer one.
        assertFalse("the closed ad leaves the event bus", EventBus.getDefault().isRegistered(first));
        Object second = dortanexInterstitial();
        ad.destroy();
        assertEquals(AdLoadState.NOT_LOADED, ad.getAdLoadState());
        assertFalse(EventBus.getDefault().isRegistered(second));
    }

    /**
     * Reads the private interstitialAd field of adapter 0 by reflection; field.get needs that
     * adapter to be a DortanexAdapter.
     */
    private static Object dortanexInterstitial() throws ReflectiveOperationException {
        Field field = DortanexAdapter.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return field.get(AdapterManager.getInstance().getAdapter(0));
    }

    @Test
    public void aFailedShowEndsTheAdAndAnEmptyWaterfallFailsTheLoad() {
        InterstitialWaterfall ad = interstitial("interstitial-main");
        ad.load(app);
        Host.waitFor("onInterstitialLoaded", () -> app.received("onInterstitialLoaded"));
        // Another placement's destroy drops the interstitial of the adapter both share.
        interstitial("interstitial-other").destroy();
        ad.show(app);
        // No wait is needed here: the failed show is reported before show returns.
        assertTrue(app.received("onInterstitialShowFailed"));
        assertEquals(AdLoadState.NOT_LOADED, ad.getAdLoadState());
        // After a failed show the waterfall is back to NOT_LOADED and accepts a new load.
        assertTrue(ad.canLoad());

        // With the adapter list emptied, load has nothing to try and reports the failure before it
        // returns.
        AdapterManager.getInstance().getAdapters().clear();
        ad.load(app);
        assertTrue(app.received("onInterstitialLoadFail"));
    }

    @Test
    public void destroyingABannerKeepsTheInterstitialOfTheSameNetwork() {
        // "nofill-main" makes adapter 1 serve the interstitial; the banner below comes from that
        // same adapter, so its destroy must leave this ad able to show.
        InterstitialWaterfall ad = interstitial("nofill-main");
        ad.load(app);
        Host.waitFor("onInterstitialLoaded", () -> app.received("onInterstitialLoaded"));
        BannerWaterfall banner = banner();
        banner.load(app);
        Host.waitFor("onBannerLoaded", () -> app.received("onBannerLoaded"));
        banner.destroy();

        ad.show(app);
        Host.waitFor("onInterstitialShown", () -> app.received("onInterstitialShown"));
        assertFalse(app.received("onInterstitialShowFailed"));
    }

    @Test
    public void rewardedPlaysToTheRewardAndCloses() {
        RewardedWaterfall ad = new RewardedWaterfall("rewarded-main");
        ad.setServerParameters(ExampleActivity.serverParameters());
        ad.setListener(app);
        ad.load(app);
        // Rewarded load waits for the player page's JsInterface bridge, and loading is not
        // reported until the player calls reportLoad.
        Host.waitFor("player page", () -> Host.playerBridge() != null);
        JsInterface player = Host.playerBridge();
        assertFalse(app.received("onRewardedLoaded"));
        player.reportLoad();
        Host.waitFor("onRewardedLoaded", () -> app.received("onRewardedLoaded"));

        ad.show(app);
        RewardedAdActivity screen = Host.startNextActivity(app, RewardedAdActivity.class);
        Host.waitFor("onRewardedShown", () -> app.received("onRewardedShown"));
        Host.waitFor("view tracker", () -> paths("/track/view").size() == 1);
        player.reportVideoStarted();
        player.reportComplete();
        Host.waitFor("onUserRewarded", () -> app.received("onUserRewarded"));
        // The assertion compares the whole callback list, so it checks both the order and that no
        // extra callbacks arrived.
        assertEquals(java.util.Arrays.asList("onRewardedLoaded", "onRewardedShown", "onRewardedVideoStarted",
                "onRewardedVideoCompleted", "onUserRewarded"), app.callbacks);

        // The close button is clicked only after 5000 ms, the same timeout after which it appears
        // in the interstitial test.
        Host.advance(5000);
        screen.findViewById(R.id.close_button).performClick();
        Host.waitFor("onRewardedClosed", () -> app.received("onRewardedClosed"));
    }

    @Test
    public void bannerMovesPastDortanexToTheNextAdapter() {
        BannerWaterfall banner = banner();
        banner.load(app);
        Host.waitFor("onBannerLoaded", () -> app.received("onBannerLoaded"));
        // The banner loads without a single /get_ad request, so adapter 0 turns banners down
        // before any network call.
        assertTrue("Dortanex declines banners without asking the ad server", server.received("/get_ad").isEmpty());

        banner.show(app);
        Host.waitFor("onBannerShown", () -> app.received("onBannerShown"));
        // Showing adds exactly one child view to the container.
        assertEquals(1, app.bannerContainer.getChildCount());
    }

    @Test
    public void noFillFallsBackToIronSourceWhichRegistersTheMediationAndTracks() throws Exception {
        InterstitialWaterfall ad = interstitial("nofill-main");
        ad.load(app);
        Host.waitFor("onInterstitialLoaded", () -> app.received("onInterstitialLoaded"));
        // Adapter 1 served the ad and registered it with the server. The body carries the
        // requestID from adapter 0's no-fill response, the placement, the network name and the ad
        // unit.
        IronSourceAdapter ironSource = (IronSourceAdapter) AdapterManager.getInstance().getAdapter(1);
        assertTrue(ironSource.isInitialized());
        JSONObject register = server.received("/ssp_mediation/register").get(0).json();
        assertEquals("req-1", register.getString("requestID"));
        assertEquals("nofill-main", register.getString("placementName"));
        assertEquals("IronSource", register.getJSONObject("mediation").getString("networkName"));
        assertEquals("is-inter-1", register.getJSONObject("mediation").getString("adUnitId"));

        ad.show(app);
        Host.waitFor("onInterstitialShown", () -> app.received("onInterstitialShown"));
        Host.waitFor("show tracked", () -> server.received("/ssp_mediation/show").size() == 1);
        // Show and click tracking reuse the same requestID.
        assertEquals("req-1", server.received("/ssp_mediation/show").get(0).json().getString("requestID"));
        ironSource.performClick();
        Host.waitFor("click tracked", () -> server.received("/ssp_mediation/click").size() == 1);
        // close() on the adapter reports onInterstitialClosed before it returns, so no wait is
        // needed.
        ironSource.close();
        assertTrue(app.received("onInterstitialClosed"));
    }

    @Test
    public void registrationOtherThan200IsALoadFailure() {
        // Any registration status other than 200 turns the fallback fill into a load failure.
        server.setMediationStatus(500);
        InterstitialWaterfall ad = interstitial("nofill-main");
        ad.load(app);
        Host.waitFor("onInterstitialLoadFail", () -> app.received("onInterstitialLoadFail"));
        assertFalse(app.received("onInterstitialLoaded"));
    }

    @Test
    public void whenEveryAdapterFailsOneLoadFailArrivesAndTheAdLoadsAgain() {
        RewardedWaterfall ad = new RewardedWaterfall("broken-unit");
        ad.setServerParameters(ExampleActivity.serverParameters());
        ad.setListener(app);
        ad.load(app);
        Host.waitFor("onRewardedLoadFail", () -> app.received("onRewardedLoadFail"));
        // The extra second lets any late callbacks arrive; a failed waterfall must still produce
        // exactly one onRewardedLoadFail.
        Host.advance(1000);
        assertEquals(Collections.singletonList("onRewardedLoadFail"), app.callbacks);
        assertEquals(AdLoadState.NOT_LOADED, ad.getAdLoadState());

        ad.load(app);
        Host.waitFor("second failure", () -> app.callbacks.size() == 2);
        // The second load sends a new /get_ad request rather than reusing the failed one.
        assertEquals(2, server.received("/get_ad").size());
    }
}
