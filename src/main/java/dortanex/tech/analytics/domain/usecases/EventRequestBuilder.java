/*
 * Turns an EventRequest into an OkHttp request in two stages, event JSON first and then the
 * request around it. Both stages are delegated to the injected builder, which must be a
 * RequestBuilderImpl or the casts throw ClassCastException.
 */
package dortanex.tech.analytics.domain.usecases;

import api.RequestBuilder;

import impl.RequestBuilderImpl;

import okhttp3.Request;

import org.json.JSONObject;

import dortanex.tech.analytics.domain.models.EventRequest;

public final class EventRequestBuilder {

    final RequestBuilder jsonBuilder;

    public EventRequestBuilder(RequestBuilder jsonBuilder) {
        this.jsonBuilder = jsonBuilder;
    }

    public Request buildRequest(EventRequest item) {
        var json = buildJson(item);
        // When the JSON stage yields null, this returns null and builds no request, so callers
        // must check before uploading.
        return json == null ? null : ((RequestBuilderImpl) jsonBuilder).buildEventRequest(json);
    }

    public JSONObject buildJson(EventRequest item) {
        return ((RequestBuilderImpl) jsonBuilder).buildEventJson(item);
    }
}
