package dortanex.tech.analytics.domain.usecases;

import api.RequestBuilder;

import impl.RequestBuilderImpl;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * Builds a request that posts only the request ID, as JSON, to a path of the API host.
 */
public final class JsonPoster {

    final RequestBuilder jsonBuilder;

    public JsonPoster(RequestBuilder jsonBuilder) {
        this.jsonBuilder = jsonBuilder;
    }

    public Request buildRequest(String path, String requestID) {
        var json = buildJson(requestID);
        // jsonBuilder must be a RequestBuilderImpl, or this cast throws ClassCastException.
        return ((RequestBuilderImpl) jsonBuilder).buildPostRequest(path, json);
    }

    public JSONObject buildJson(String requestID) {
        return ((RequestBuilderImpl) jsonBuilder).buildJson(requestID);
    }
}
