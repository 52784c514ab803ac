/*
 * Converts between ad objects and JSON. createRequest flattens an AdRequest into the request
 * payload, with nested geo and sdk_info objects, and createResponse reads an OkHttp response body
 * into an AdResponse. Parse failures never reach the caller: they become an AdResponseError with
 * id 500. A server err object with a nonzero id becomes an error with that id and message. The
 * network identifiers are read before the err check, so they are filled in even on an error
 * response.
 */
package dortanex.tech.dsp.data.repositories;

import androidx.annotation.Nullable;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import ee.AdInfo;

import dortanex.tech.dsp.domain.repositories.RequestRepository;
import dortanex.tech.dsp.unfiled.AdRequest;
import dortanex.tech.dsp.unfiled.AdRequestLocation;
import dortanex.tech.dsp.unfiled.AdRequestSdkInfo;
import dortanex.tech.dsp.unfiled.AdResponse;
import dortanex.tech.dsp.unfiled.AdResponseError;

public class RequestRepositoryImpl implements RequestRepository {

    /**
     * The err.id value that means success; an err object without an id also falls back to it.
     */
    final static int RESPONSE_SUCCESS_ID = 0;

    @Nullable
    private JSONObject createLocationJsonRequest(@Nullable AdRequestLocation location) {
        if (location == null) {
            return null;
        }
        try {
            JSONObject locationJson = new JSONObject();
            locationJson.put("latitude", location.getLatitude());
            locationJson.put("longitude", location.getLongitude());
            locationJson.put("precision", location.getPrecision());
            return locationJson;
        } catch (JSONException ignored) {
            return null;
        }
    }

    @Nullable
    private JSONObject createSdkInfoJsonRequest(AdRequestSdkInfo sdkInfo) {
        try {
            JSONObject sdkInfoJson = new JSONObject();
            sdkInfoJson.put("version", sdkInfo.getVersion());
            sdkInfoJson.put("platform", sdkInfo.getPlatform());
            return sdkInfoJson;
        } catch (JSONException ignored) {
            return null;
        }
    }

    @Override
    public JSONObject createRequest(AdRequest req) {
        try {
            JSONObject json = new JSONObject();
            json.put("pubID", req.getPublisherID());
            json.put("unitID", req.getUnitID());
            json.put("bundle", req.getBundleID());
            json.put("ifa", req.getIfa());
            json.put("userAgent", req.getUserAgent());
            json.put("appName", req.getAppName());
            json.put("wifiMacAddress", req.getWifiMacAddress());
            if (req.getRequestID() != null) {
                json.put("requestID", req.getRequestID());
            }
            // If either helper returns null, put drops that key, so the payload simply lacks geo
            // or sdk_info.
            JSONObject location = this.createLocationJsonRequest(req.getLocation());
            json.put("sdk_info", this.createSdkInfoJsonRequest(req.getSdkInfo()));
            json.put("geo", location);
            return json;
        } catch (JSONException ignored) {
            // A single rejected value makes the whole request null, not a partial payload.
            return null;
        }
    }

    @Nullable
    @Override
    public AdResponse createResponse(Response httpResponse) {
        AdResponse adResponse = new AdResponse();

        try {
            ResponseBody body = httpResponse.body();
            if (body == null) {
                AdResponseError error = new AdResponseError();
                error.setId(500);
                error.setMessage("Failed parsing JSON response: response body is null");
                adResponse.setError(error);
                return adResponse;
            }
            // string() reads the body to the end and closes it, so a response can go through here
            // only once. Text that is not a JSON object throws JSONException, which the catch
            // turns into an error with id 500.
            JSONObject httpResponseBody = new JSONObject(body.string());
            JSONObject err = httpResponseBody.optJSONObject("err");

            // optString gives an empty string for a missing key, so these identifiers are never
            // null.
            adResponse.setRequestID(httpResponseBody.optString("requestID"));
            adResponse.setIronSourceAppID(httpResponseBody.optString("ironSourceAppID"));
            adResponse.setIronSourceInterstitialPlacementID(httpResponseBody.optString("ironSourceInterstitialPlacementID"));
            adResponse.setIronSourceRewardedPlacementID(httpResponseBody.optString("ironSourceRewardedPlacementID"));
            adResponse.setYandexInterstitialUnitID(httpResponseBody.optString("yandexInterstitialUnitID"));
            adResponse.setYandexRewardedUnitID(httpResponseBody.optString("yandexRewardedUnitID"));
            adResponse.setMintegralAppID(httpResponseBody.optString("mintegralAppID"));
            adResponse.setMintegralApiKey(httpResponseBody.optString("mintegralApiKey"));
            adResponse.setMintegralInterstitialUnitID(httpResponseBody.optString("mintegralInterstitialUnitID"));
            adResponse.setMintegralInterstitialPlacementID(httpResponseBody.optString("mintegralInterstitialPlacementID"));
            adResponse.setMintegralRewardedUnitID(httpResponseBody.optString("mintegralRewardedUnitID"));
            adResponse.setMintegralRewardedPlacementID(httpResponseBody.optString("mintegralRewardedPlacementID"));
            adResponse.setApplovinInterstitialUnitID(httpResponseBody.optString("applovinInterstitialUnitID"));
            adResponse.setApplovinRewardedUnitID(httpResponseBody.optString("applovinRewardedUnitID"));

            if (err != null) {
                // A missing, non-numeric or zero id counts as success, and parsing goes on. For
                // example, {"err":{"id":3}} gives error id 3 with the message "No error
                // description provided from server".
                int id = err.optInt("id", RESPONSE_SUCCESS_ID);
                if (id != RESPONSE_SUCCESS_ID) {
                    AdResponseError error = new AdResponseError();
                    String description = err.optString("err", "No error description provided from server");
                    error.setId(id);
                    error.setMessage(description);
                    adResponse.setError(error);
                    return adResponse;
                }
            }

            // A missing type reads as 0.
            adResponse.setType(httpResponseBody.optInt("type"));
            adResponse.setAdm(httpResponseBody.optString("adm"));

            // The view and click trackers stay unset when the tracker object is missing.
            JSONObject tracker = httpResponseBody.optJSONObject("tracker");
            if (tracker != null) {
                adResponse.setTrackerView(tracker.optString("view"));
                adResponse.setTrackerClick(tracker.optString("click"));
            }

            adResponse.setBannerWidth(httpResponseBody.optInt("width", 0));
            adResponse.setBannerHeight(httpResponseBody.optInt("height", 0));
            // Each default applies when its key is missing or not numeric: the close timeout
            // becomes 1000, the playback rate 1.0, and the other values 0.
            adResponse.setCloseTimeout(httpResponseBody.optLong("closeTimeout", 1000L));
            adResponse.setAdCount(httpResponseBody.optInt("adCount", 0));
            adResponse.setDuration(httpResponseBody.optLong("duration", 0L));
            adResponse.setSkipDelay(httpResponseBody.optLong("skipDelay", 0L));
            adResponse.setPlaybackRate(httpResponseBody.optDouble("playbackRate", 1.0));
            JSONObject companion = httpResponseBody.optJSONObject("companion");
            if (companion != null) {
                JSONObject companionTracker = companion.optJSONObject("tracker");
                // These fields use a null fallback instead of the empty-string default used above,
                // so a missing adm, click or view arrives as null.
                adResponse.setCompanion(new AdInfo(
                        companion.optString("adm", null),
                        companionTracker == null ? null : companionTracker.optString("click", null),
                        companionTracker == null ? null : companionTracker.optString("view", null)));
            }
        } catch (JSONException | IOException e) {
            // The partly filled response is returned along with the error, so fields set before
            // the failure keep their values.
            AdResponseError error = new AdResponseError();
            error.setId(500);
            error.setMessage("Failed parsing JSON response: " + e.getMessage());
            adResponse.setError(error);
        }

        return adResponse;
    }
}
