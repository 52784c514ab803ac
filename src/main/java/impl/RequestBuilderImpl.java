/*
 * Turns analytics data into JSON bodies and wraps a body in an OkHttp POST request. buildEventJson
 * maps an EventRequest field by field. buildJson and buildMediationJson build smaller bodies
 * around a request ID. buildEventRequest sends a body to the events path of the host read from
 * BuildConfig.
 */
package impl;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.RequestBuilder;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import dortanex.tech.analytics.domain.models.EventRequest;
import dortanex.tech.dsp.BuildConfig;
import dortanex.tech.unfiled.MediationInfo;

/**
 * Builds the JSON bodies of the analytics back end and the POST requests that carry them to the
 * API host.
 */
public final class RequestBuilderImpl implements RequestBuilder {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    static final String EVENTS_PATH = "/events";

    @NonNull
    private static String getApiHost() {
        // The host is kept Base64-encoded in BuildConfig and decoded on every call, using the
        // platform's default charset.
        return new String(Base64.decode(BuildConfig.API_HOST, Base64.DEFAULT));
    }

    @NonNull
    public Request buildPostRequest(@NonNull String path, @NonNull JSONObject json) {
        // The path is appended directly to the host; for example, buildEventRequest produces host
        // + "/events". The body's charset follows the JSON media type.
        return new Request.Builder()
                .url(getApiHost() + path)
                .post(RequestBody.create(json.toString(), JSON))
                .build();
    }

    @NonNull
    public Request buildEventRequest(@NonNull JSONObject json) {
        return buildPostRequest(EVENTS_PATH, json);
    }

    @Nullable
    public JSONObject buildEventJson(@NonNull EventRequest item) {
        try {
            JSONObject json = new JSONObject();
            // org.json drops keys whose value is null, so any getter returning null leaves its
            // field out of the body.
            json.put("requestID", item.getRequestID());
            json.put("parentRequestID", item.getParentRequestID());
            json.put("placementName", item.getPlacementName());
            json.put("eventName", item.getEventName());
            json.put("adFormat", item.getAdFormat());
            json.put("step", item.getStep());
            json.put("message", item.getMessage());
            json.put("networkName", item.getNetworkName());
            json.put("publisherID", item.getPublisherID());
            json.put("bundleID", item.getBundleID());
            json.put("cabinetName", item.getCabinetName());
            json.put("dateTime", item.getDateTime());
            return json;
        } catch (JSONException e) {
            // On a JSONException the whole body is discarded, so callers must handle a null
            // result.
            return null;
        }
    }

    @NonNull
    public JSONObject buildJson(@Nullable String requestID) {
        JSONObject json = new JSONObject();
        try {
            // A null requestID leaves an empty object. The exception is swallowed, so a JSONObject
            // is always returned.
            json.put("requestID", requestID);
        } catch (JSONException ignored) {
        }
        return json;
    }

    @NonNull
    public JSONObject buildMediationJson(@Nullable String requestID,
                                         @Nullable String placementName,
                                         @NonNull MediationInfo mediation) {
        // The result has requestID at the top level, plus placementName and a nested "mediation"
        // object holding the five MediationInfo fields.
        JSONObject json = buildJson(requestID);
        try {
            JSONObject info = new JSONObject();
            info.put("adUnitId", mediation.getAdUnitId());
            // A NaN or infinite revenue makes put throw. The catch below then skips the remaining
            // fields, placementName and mediation, and the result keeps only requestID.
            info.put("revenue", mediation.getRevenue());
            info.put("currency", mediation.getCurrency());
            info.put("precision", mediation.getPrecision());
            info.put("networkName", mediation.getNetworkName());
            json.put("placementName", placementName);
            json.put("mediation", info);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
