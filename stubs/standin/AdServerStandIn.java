/*
 * Stand-in for the SDK's ad server (an ad service that is not reachable from here), see README.
 * A local MockWebServer answers the get-ad endpoint by unit ID, the trackers, the events endpoint
 * and /ssp_mediation/*, and records every request. The program is not changed to reach it: the
 * JVM's standard https.proxyHost/https.proxyPort settings send its HTTPS traffic here as a tunnel,
 * and the certificate it presents is made for the host of the URL that the program's own code
 * builds, trusted through javax.net.ssl.trustStore.
 *
 * Unit IDs: "interstitial*" (a page with adCount further pages on the first request),
 * "rewarded*" (a video with a companion end card), "nofill*" (no content, with network IDs for
 * the next adapters), anything else an err answer.
 */
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONException;
import org.json.JSONObject;

import impl.RequestBuilderImpl;

public final class AdServerStandIn extends Dispatcher {

    /** One request the stand-in received. */
    public static final class Received {
        public final String path;
        public final String body;

        Received(String path, String body) {
            this.path = path;
            this.body = body;
        }

        public JSONObject json() {
            try {
                return new JSONObject(body);
            } catch (JSONException e) {
                throw new IllegalStateException("Not JSON: " + body, e);
            }
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final List<Received> received = new ArrayList<>();
    private final String host;
    private int adCount = 2;
    private int eventsStatus = 200;
    private int mediationStatus = 200;
    private int served;

    private AdServerStandIn(String host) {
        this.host = host;
    }

    /**
     * Starts the stand-in and points the JVM's HTTPS traffic at it.
     */
    public static AdServerStandIn start() throws IOException, GeneralSecurityException {
        String host = new RequestBuilderImpl().buildEventRequest(new JSONObject()).url().host();
        AdServerStandIn standIn = new AdServerStandIn(host);
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName(host).build();
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(certificate)
                .build();

        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("ad-server-stand-in", certificate.certificate());
        File trustStoreFile = File.createTempFile("ad-server-stand-in", ".p12");
        trustStoreFile.deleteOnExit();
        try (OutputStream out = new FileOutputStream(trustStoreFile)) {
            trustStore.store(out, "stand-in".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustStoreFile.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        standIn.server.useHttps(serverCertificates.sslSocketFactory(), true);
        standIn.server.setDispatcher(standIn);
        standIn.server.start();
        System.setProperty("https.proxyHost", standIn.server.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(standIn.server.getPort()));
        return standIn;
    }

    public void stop() throws IOException {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.shutdown();
    }

    /** How many further pages the next first interstitial answer announces. */
    public synchronized void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public synchronized void setEventsStatus(int status) {
        this.eventsStatus = status;
    }

    public synchronized void setMediationStatus(int status) {
        this.mediationStatus = status;
    }

    /** What was received on paths that start with the prefix, oldest first. */
    public synchronized List<Received> received(String pathPrefix) {
        List<Received> result = new ArrayList<>();
        for (Received request : received) {
            if (request.path.startsWith(pathPrefix)) result.add(request);
        }
        return result;
    }

    /**
     * MockWebServer asks this before reading a tunnelled connection's first request: every
     * connection starts with a CONNECT that is upgraded to TLS.
     */
    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
        }
        String path = request.getPath() == null ? "" : request.getPath();
        String body = request.getBody().readUtf8();
        received.add(new Received(path, body));
        try {
            if (path.startsWith("/get_ad")) return json(getAd(new JSONObject(body)));
            if (path.startsWith("/events")) return new MockResponse().setResponseCode(eventsStatus);
            if (path.startsWith("/ssp_mediation/")) return new MockResponse().setResponseCode(mediationStatus);
            if (path.startsWith("/track/")) return new MockResponse().setResponseCode(200);
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(400);
        }
        return new MockResponse().setResponseCode(404);
    }

    private MockResponse json(JSONObject json) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(json.toString());
    }

    private String tracker(String kind, String requestID) {
        return "https://" + host + "/track/" + kind + "?requestID=" + requestID;
    }

    private JSONObject getAd(JSONObject request) throws JSONException {
        String unitID = request.optString("unitID");
        String requestID = "req-" + (++served);
        JSONObject answer = new JSONObject().put("requestID", requestID);
        if (unitID.startsWith("interstitial")) {
            boolean firstPage = !request.has("requestID");
            answer.put("type", 1)
                    .put("adm", "<a href=\"https://advertiser.example/page" + served + "\">Page " + served + "</a>")
                    .put("tracker", new JSONObject().put("view", tracker("view", requestID)).put("click", tracker("click", requestID)))
                    .put("width", 320).put("height", 480)
                    .put("closeTimeout", 2000)
                    .put("duration", 15000)
                    .put("adCount", firstPage ? adCount : 0);
        } else if (unitID.startsWith("rewarded")) {
            answer.put("type", 3)
                    .put("adm", "https://advertiser.example/video" + served + ".mp4")
                    .put("tracker", new JSONObject().put("view", tracker("view", requestID)).put("click", tracker("click", requestID)))
                    .put("closeTimeout", 5000)
                    .put("duration", 30000)
                    .put("skipDelay", 3000)
                    .put("playbackRate", 2.0)
                    .put("companion", new JSONObject()
                            .put("adm", "<a href=\"https://advertiser.example/endcard\">Install</a>")
                            .put("tracker", new JSONObject()
                                    .put("view", tracker("companion-view", requestID))
                                    .put("click", tracker("companion-click", requestID))));
        } else if (unitID.startsWith("nofill")) {
            answer.put("err", new JSONObject().put("id", 204).put("err", "No content"))
                    .put("ironSourceAppID", "is-app-" + served)
                    .put("ironSourceInterstitialPlacementID", "is-inter-" + served)
                    .put("ironSourceRewardedPlacementID", "is-reward-" + served);
        } else {
            answer.put("err", new JSONObject().put("id", 500).put("err", "Unknown unit " + unitID));
        }
        return answer;
    }
}
