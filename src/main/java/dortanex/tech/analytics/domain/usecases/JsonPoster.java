package dortanex.tech.analytics.domain.usecases;

import api.RequestBuilder;

import impl.RequestBuilderImpl;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * Turns a JSON string into a request through the shared builder.
 */
public final class JsonPoster {

    final RequestBuilder jsonBuilder;

    public JsonPoster(RequestBuilder jsonBuilder) {
        this.jsonBuilder = jsonBuilder;
    }

    public Request buildRequest(String url, String jsonString) {
        var json = buildJson(jsonString);
        // jsonBuilder must be a RequestBuilderImpl, or this cast throws ClassCastException.
        return ((RequestBuilderImpl) jsonBuilder).buildPostRequest(url, json);
    }

    public JSONObject buildJson(String jsonString) {
        return ((RequestBuilderImpl) jsonBuilder).buildJson(jsonString);
    }
}
