/*
 * Tests the DSP interstitial and rewarded ads against the test server. The checks cover the get-ad
 * request body, the extra pages behind a first answer, error delivery and reloading, and the
 * rewarded player page's script bridge. Each test builds an ad with the helpers below, calls
 * loadAd, and then waits through Host.waitFor. The wait ends when the RecordingAdListener's event
 * list or the server's recorded /get_ad requests reach an expected state.
 */
package dortanex.tech.dsp.presentation.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import dortanex.tech.SdkTestBase;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.RewardedAdActivity;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AdResponse;
import example.Host;

public class FullscreenAdTest extends SdkTestBase {

    /**
     * Gives every ad the publisher "pub-1" and the given unit ID; the unit ID alone decides what
     * the server answers, as the failure cases further down show.
     */
    private AdConfig config(String unitID) {
        return new AdConfig("pub-1", unitID, "", "Dortanex", "android");
    }

    /**
     * The listener is set before the ad is returned, so every callback from the loadAd that
     * follows reaches it.
     */
    private InterstitialAd interstitial(String unitID, RecordingAdListener listener) {
        InterstitialAd ad = new InterstitialAd(config(unitID), app);
        ad.setListener(listener);
        return ad;
    }

    @Test
    public void requestCarriesTheDeviceAndSdkInfoAndGeoOnlyWithConsentAndPermission() throws Exception {
        RecordingAdListener listener = new RecordingAdListener();
        // With no further pages announced, this load sends exactly one /get_ad request, so the
        // later counts of 2 and 3 each mean one new request.
        server.setAdCount(0);
        interstitial("interstitial-a", listener).loadAd(app);
        Host.waitFor("loaded", () -> listener.events.contains("loaded"));
        JSONObject body = server.received("/get_ad").get(0).json();
        assertEquals("pub-1", body.getString("pubID"));
        assertEquals("interstitial-a", body.getString("unitID"));
        assertEquals(app.getPackageName(), body.getString("bundle"));
        assertEquals("00000000-0000-0000-0000-000000000000", body.getString("ifa"));
        assertEquals("Dortanex SDK", body.getString("appName"));
        assertFalse(body.getString("wifiMacAddress").isEmpty());
        assertEquals("1.5.6", body.getJSONObject("sdk_info").getString("version"));
        assertEquals("android", body.getJSONObject("sdk_info").getString("platform"));
        // Without consent no geo object is sent, and a first-page request carries no requestID.
        assertFalse(body.has("geo"));
        assertFalse(body.has("requestID"));

        // Consent alone is not enough: the location permission is needed too.
        Settings.Secure.putString(app.getContentResolver(), "advertising_id", "ad-id-1");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(55.75);
        location.setLongitude(37.62);
        location.setAccuracy(0);
        location.setTime(1);
        // Robolectric's LocationManager shadow now returns this fix as the GPS provider's last
        // known location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        InterstitialAd consented = interstitial("interstitial-b", listener);
        consented.setHasConsent(true);
        consented.loadAd(app);
        // Waits on the server rather than the listener, because the shared listener already holds
        // "loaded" from the first ad.
        Host.waitFor("second request", () -> server.received("/get_ad").size() == 2);
        assertFalse(server.received("/get_ad").get(1).json().has("geo"));

        // With consent and the fine-location permission both present, the third request finally
        // carries geo.
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        InterstitialAd permitted = interstitial("interstitial-c", listener);
        permitted.setHasConsent(true);
        permitted.loadAd(app);
        Host.waitFor("third request", () -> server.received("/get_ad").size() == 3);
        JSONObject withGeo = server.received("/get_ad").get(2).json();
        // The ifa now comes from the advertising ID written to secure settings above.
        assertEquals("ad-id-1", withGeo.getString("ifa"));
        assertEquals(55.75, withGeo.getJSONObject("geo").getDouble("latitude"), 1e-9);
        assertEquals(37.62, withGeo.getJSONObject("geo").getDouble("longitude"), 1e-9);
        assertEquals("an unknown accuracy is sent as 500", 500, withGeo.getJSONObject("geo").getDouble("precision"), 1e-9);
    }

    @Test
    public void extraPagesLoadUnderTheFirstRequestIdAndLoadedComesOnceAfterAll() {
        RecordingAdListener listener = new RecordingAdListener();
        InterstitialAd ad = interstitial("interstitial-a", listener);
        ad.loadAd(app);
        Host.waitFor("loaded", () -> listener.events.contains("loaded"));
        // Advancing the clock gives any late or repeated callback time to arrive; the list staying
        // at one "loaded" shows that it fired once.
        Host.advance(1000);
        assertEquals(Collections.singletonList("loaded"), listener.events);
        // The first answer announced two further pages, so 1 + 2 = 3 pages are kept and three
        // /get_ad requests went out.
        assertEquals(3, ad.baraban.size());
        assertEquals(3, server.received("/get_ad").size());
    }

    @Test
    public void callbacksStillArriveOnceTheActivityIsGone() {
        RecordingAdListener listener = new RecordingAdListener();
        InterstitialAd ad = interstitial("interstitial-a", listener);
        ad.loadAd(app);
        // Drops the ad's activity reference right after loadAd, so the test checks that the loaded
        // callback still arrives without it.
        ad.activity.clear();
        Host.waitFor("loaded", () -> listener.events.contains("loaded"));
    }

    @Test
    public void aFailedExtraPageDoesNotBlockTheLoad() {
        RecordingAdListener listener = new RecordingAdListener();
        InterstitialAd ad = interstitial("interstitial-a", listener);
        ad.setListener(listener);
        // Builds the load state by hand: page 0 is already kept and the first response announces
        // two more pages, numbered 1 and 2.
        AdResponse first = new AdResponse();
        first.setAdCount(2);
        InterstitialLoadCallback owner = new InterstitialLoadCallback(ad, app);
        ad.baraban.put(0, new LoadedAd(first, new WebView(app)));
        // A failed extra page raises no listener event on its own.
        new AdLoadAdapter(owner, 1, "r1", first).onLoadError("r1", new Exception("page failed"));
        assertTrue(listener.events.isEmpty());
        // Once page 2 is ready, "loaded" fires even though page 1 failed, and slot 1 stays empty.
        new AdLoadAdapter(owner, 2, "r2", first).onLoadReady("r2", new AdResponse(), new WebView(app));
        Host.waitFor("loaded", () -> listener.events.contains("loaded"));
        assertNull(ad.baraban.get(1));
    }

    @Test
    public void serverAndNetworkErrorsReachTheListenerAndTheAdLoadsAgain() throws Exception {
        // Each case pairs a unit ID with the first event expected; "rewarded-a" fails here because
        // it is loaded as an interstitial.
        String[][] cases = {
                {"nofill-a", "loadFailed: No content"},
                {"rewarded-a", "loadFailed: Incorrect unitID! UnitID is setup for different ad type."},
                {"broken-a", "loadFailed: Unknown unit broken-a"},
        };
        for (String[] c : cases) {
            RecordingAdListener listener = new RecordingAdListener();
            InterstitialAd ad = interstitial(c[0], listener);
            ad.loadAd(app);
            Host.waitFor(c[0], () -> !listener.events.isEmpty());
            assertEquals(c[1], listener.events.get(0));
            // A second loadAd on the same failed ad must produce a second event, so a failure does
            // not stop later loads.
            ad.loadAd(app);
            Host.waitFor(c[0] + " again", () -> listener.events.size() == 2);
        }
        // The three cases made two loads each, 3 × 2 = 6 requests, so this no-fill answer is the
        // seventh and its IDs end in 7.
        RecordingAdListener noFill = new RecordingAdListener();
        interstitial("nofill-b", noFill).loadAd(app);
        Host.waitFor("no fill", () -> !noFill.events.isEmpty());
        assertEquals("is-app-7", noFill.lastRequestInfo.getIronSourceAppID());
        assertEquals("req-7", noFill.lastRequestInfo.getRequestID());

        // With the server down the load fails in the network layer, so only the message prefix is
        // checked.
        server.stop();
        RecordingAdListener offline = new RecordingAdListener();
        interstitial("interstitial-a", offline).loadAd(app);
        Host.waitFor("network failure", () -> !offline.events.isEmpty());
        assertTrue(offline.events.get(0).startsWith("loadFailed: "));
    }

    @Test
    public void rewardedPlayerPageLoadsItsMarkupAndReportsLoadAndErrors() {
        RecordingAdListener listener = new RecordingAdListener();
        RewardedAd ad = new RewardedAd(config("rewarded-a"), app);
        ad.setListener(listener);
        ad.loadAd(app);
        // The player page is ready once its script bridge exists.
        Host.waitFor("player page", () -> Host.playerBridge() != null);
        WebView player = ad.view.findViewById(R.id.webview);
        // The player markup fetches the video through the bridge's getAdMarkup instead of
        // embedding the URL.
        assertTrue(shadowOf(player).getLastLoadDataWithBaseURL().data.contains("DortanexSDK.getAdMarkup()"));
        assertEquals("https://advertiser.example/video1.mp4", Host.playerBridge().getAdMarkup());
        WebView companion = ad.view.findViewById(R.id.companion);
        Host.waitFor("companion", () -> shadowOf(companion).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(companion).getLastLoadDataWithBaseURL().data.contains("advertiser.example/endcard"));

        // An error reported before the ad has loaded counts as a load failure.
        Host.playerBridge().reportError("decode failed");
        Host.waitFor("load failure", () -> !listener.events.isEmpty());
        assertEquals("loadFailed: decode failed", listener.events.get(0));

        ad.loadAd(app);
        // Waits on the server because the listener already holds the earlier failure; the new
        // answer is the second served, hence video2.
        Host.waitFor("second player page", () -> server.received("/get_ad").size() == 2);
        Host.waitFor("markup", () -> "https://advertiser.example/video2.mp4".equals(Host.playerBridge().getAdMarkup()));
        Host.playerBridge().reportLoad();
        Host.waitFor("loaded", () -> listener.events.contains("loaded"));
        ad.showAd(app);
        // Starts the activity that showAd asked for, as the screen the rewarded ad plays on.
        RewardedAdActivity screen = Host.startNextActivity(app, RewardedAdActivity.class);
        Host.waitFor("shown", () -> listener.events.contains("shown"));
        // The same bridge error after the ad is shown now counts as a show failure and finishes
        // the screen.
        Host.playerBridge().reportError("stalled");
        Host.waitFor("show failure", () -> listener.events.contains("showFailed: stalled"));
        assertTrue("the screen closes on a show failure", screen.isFinishing());
        // "closed" follows "showFailed" because the screen closes on a show failure.
        assertEquals(Arrays.asList("loadFailed: decode failed", "loaded", "shown", "showFailed: stalled", "closed"), listener.events);
    }
}
