/*
 * Builds a POST request for a given path whose JSON body carries the request ID, placement name
 * and mediation details. JSON building and request building both go through the injected builder
 * cast to RequestBuilderImpl.
 */
package dortanex.tech.analytics.domain.usecases;

import api.RequestBuilder;

import androidx.annotation.NonNull;

import impl.RequestBuilderImpl;

import okhttp3.Request;

import org.json.JSONObject;

import dortanex.tech.unfiled.MediationInfo;

public final class MediationJsonPoster {

    final RequestBuilder jsonBuilder;

    public MediationJsonPoster(RequestBuilder jsonBuilder) {
        this.jsonBuilder = jsonBuilder;
    }

    public Request buildRequest(String requestID,
                             String placementName,
                             String path,
                             @NonNull MediationInfo mediation) {
        var json = buildJson(requestID, placementName, mediation);
        // The JSON is built first, then wrapped by the same builder into a POST to the given path.
        return ((RequestBuilderImpl) jsonBuilder).buildPostRequest(path, json);
    }

    public JSONObject buildJson(String requestID,
                                String placementName,
                                @NonNull MediationInfo mediation) {
        return ((RequestBuilderImpl) jsonBuilder).buildMediationJson(requestID, placementName, mediation);
    }
}
