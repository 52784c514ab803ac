/*
 * Builds the JSON ad request payload and turns an HTTP response into an AdResponse; either result
 * may be null.
 */
package dortanex.tech.dsp.domain.repositories;

import androidx.annotation.Nullable;

import okhttp3.Response;

import org.json.JSONObject;

import dortanex.tech.dsp.unfiled.AdRequest;
import dortanex.tech.dsp.unfiled.AdResponse;

public interface RequestRepository {
    @Nullable
    JSONObject createRequest(AdRequest request);

    @Nullable
    AdResponse createResponse(Response httpResponse);
}
