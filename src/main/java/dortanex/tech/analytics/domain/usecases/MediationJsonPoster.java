package dortanex.tech.analytics.domain.usecases;

import api.RequestBuilder;

import androidx.annotation.NonNull;

import impl.RequestBuilderImpl;

import okhttp3.Request;

import org.json.JSONObject;

import dortanex.tech.unfiled.MediationInfo;

/**
 * Builds mediation requests through the shared builder. The builder must be a RequestBuilderImpl.
 */
public final class MediationJsonPoster {

    final RequestBuilder jsonBuilder;

    public MediationJsonPoster(RequestBuilder jsonBuilder) {
        this.jsonBuilder = jsonBuilder;
    }

    public Request buildRequest(String url,
                             String sdkVersion,
                             String adRequestId,
                             @NonNull MediationInfo mediation) {
        var json = buildJson(url, sdkVersion, mediation);
        return ((RequestBuilderImpl) jsonBuilder).buildPostRequest(adRequestId, json);
    }

    public JSONObject buildJson(String sdkVersion,
                                String adRequestId,
                                @NonNull MediationInfo mediation) {
        // Throws ClassCastException if jsonBuilder is any other RequestBuilder type.
        return ((RequestBuilderImpl) jsonBuilder).buildMediationJson(sdkVersion, adRequestId, mediation);
    }
}
