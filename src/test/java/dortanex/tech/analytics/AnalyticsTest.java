/*
 * Checks analytics uploads. EventsService posts one event per waterfall step to /events. Uploads
 * that fail are kept in the "DortanexEventStorage" preferences and sent again by the first service
 * created at the next start, and removed only after a 200. ISAnalyticService posts show and click
 * to /ssp_mediation only when a requestID is set and the mediation network is "IronSource".
 */
package dortanex.tech.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import dortanex.tech.SdkTestBase;
import dortanex.tech.core.mediation.InterstitialWaterfall;
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;
import dortanex.tech.unfiled.MediationInfo;
import example.ExampleActivity;
import example.Host;
import standin.AdServerStandIn;

public class AnalyticsTest extends SdkTestBase {

    /**
     * Creates and loads in one call, and returns the waterfall so the caller can show it.
     */
    private InterstitialWaterfall load(String placement) {
        InterstitialWaterfall ad = new InterstitialWaterfall(placement);
        ad.setServerParameters(ExampleActivity.serverParameters());
        ad.setListener(app);
        ad.load(app);
        return ad;
    }

    /**
     * Event bodies in the order the server received them, which is not the order of the steps.
     */
    private List<JSONObject> events() {
        List<JSONObject> events = new ArrayList<>();
        for (AdServerStandIn.Received received : server.received("/events")) events.add(received.json());
        return events;
    }

    /**
     * The preferences file that holds undelivered events, one entry per event.
     */
    private SharedPreferences storage() {
        return app.getSharedPreferences("DortanexEventStorage", Context.MODE_PRIVATE);
    }

    @Test
    public void eachWaterfallStepPostsOneEvent() throws Exception {
        // The event time stays in Latin digits on a device whose language writes its own.
        Locale.setDefault(new Locale("fa"));
        // With adCount 0 there are no follow-up requests, so load and show produce exactly three
        // events.
        server.setAdCount(0);
        InterstitialWaterfall ad = load("interstitial-main");
        Host.waitFor("onInterstitialLoaded", () -> app.received("onInterstitialLoaded"));
        ad.show(app);
        Host.startNextActivity(app, InterstitialAdActivity.class);
        Host.waitFor("events", () -> events().size() == 3);
        // Uploads run in parallel, so they arrive in any order: the step orders them.
        List<JSONObject> events = events();
        events.sort(java.util.Comparator.comparingInt(event -> event.optInt("step")));
        List<String> names = new ArrayList<>();
        for (JSONObject event : events) names.add(event.getString("eventName"));
        assertEquals(Arrays.asList("ad_start_load", "ad_loaded", "ad_shown"), names);
        for (int i = 0; i < events.size(); i++) {
            JSONObject event = events.get(i);
            // Steps are numbered 1, 2, 3 with no gaps.
            assertEquals(i + 1, event.getInt("step"));
            assertEquals("interstitial-main", event.getString("placementName"));
            assertEquals("interstitial", event.getString("adFormat"));
            assertEquals("the Dortanex adapter is named by the cabinet", "dortanex", event.getString("networkName"));
            assertEquals("pub-example", event.getString("publisherID"));
            assertEquals(app.getPackageName(), event.getString("bundleID"));
            assertEquals("Dortanex", event.getString("cabinetName"));
            // All events of one load share the parentRequestID of the first.
            assertEquals(events.get(0).getString("parentRequestID"), event.getString("parentRequestID"));
            // In Java regex, \d matches ASCII digits only, so a time written with locale digits
            // fails this match.
            assertTrue(event.getString("dateTime").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d[+-]\\d\\d:\\d\\d"));
        }
        // The requestID comes from the ad response, so the check is made on ad_loaded, not on
        // ad_start_load.
        assertEquals("req-1", events.get(1).getString("requestID"));

        load("nofill-main");
        Host.waitFor("ad_load_failed", () -> events().stream().anyMatch(e -> e.optString("eventName").equals("ad_load_failed")));
        JSONObject failed = events().stream().filter(e -> e.optString("eventName").equals("ad_load_failed")).findFirst().get();
        // The message field holds the AdException as JSON; 4 is the no-content code from adapter
        // 0's no-fill.
        assertEquals(4, new JSONObject(failed.getString("message")).getInt("code"));
    }

    @Test
    public void failedUploadsAreKeptAndResentAtTheNextStartUntilA200() throws Exception {
        // With /events answering 500, ad_start_load and ad_loaded both stay stored; no show
        // happens, so there are 2.
        server.setEventsStatus(500);
        server.setAdCount(0);
        load("interstitial-main");
        Host.waitFor("onInterstitialLoaded", () -> app.received("onInterstitialLoaded"));
        Host.waitFor("kept events", () -> storage().getAll().size() == 2);

        // A new start that still cannot deliver keeps them.
        clearStatic(EventsService.class, "storage");
        new EventsService(app);
        Host.waitFor("first resend", () -> events().size() == 4);
        Host.advance(100);
        assertEquals(2, storage().getAll().size());

        server.setEventsStatus(200);
        clearStatic(EventsService.class, "storage");
        new EventsService(app);
        // After a 200 the resent events are removed; 2 sends plus 2 resends plus 2 more make 6.
        Host.waitFor("delivered events removed", () -> storage().getAll().isEmpty());
        assertEquals(6, events().size());
        new EventsService(app);
        Host.advance(100);
        assertEquals("only the first service of a start resends", 6, events().size());
    }

    @Test
    public void mediationIsTrackedOnlyForIronSourceWithARequestId() throws Exception {
        // The first view has no requestID, and the first click names a network other than
        // "IronSource"; neither is posted. Only the later view and click are posted.
        ISAnalyticService service = new ISAnalyticService();
        service.setPlacementName("placement");
        service.setMediationInfo(new MediationInfo("unit", null, "USD", null, "IronSource"));
        service.trackView();
        service.setRequestID("r-1");
        service.setMediationInfo(new MediationInfo(null, null, "RUB", null, "DortanexAdapter"));
        service.trackClick();
        service.setMediationInfo(new MediationInfo("unit", null, "USD", null, "IronSource"));
        service.trackView();
        service.trackClick();
        Host.waitFor("show and click", () -> server.received("/ssp_mediation/").size() == 2);
        // The body holds only the requestID.
        assertEquals("{\"requestID\":\"r-1\"}", server.received("/ssp_mediation/show").get(0).body);
        assertEquals("{\"requestID\":\"r-1\"}", server.received("/ssp_mediation/click").get(0).body);

        service.reset();
        // After reset, neither track call posts anything.
        service.trackView();
        service.trackClick();
        Host.advance(200);
        // Host.advance and Thread.sleep both give any stray post time to arrive before the count
        // is checked.
        Thread.sleep(200);
        assertEquals(2, server.received("/ssp_mediation/").size());
    }
}
