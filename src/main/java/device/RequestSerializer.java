/*
 * Turns ad request parameters into a JSON object for sending, and delegates response building to
 * ResponseFactory. buildRequestJson copies each request field, then nests two sub-objects: one
 * from buildGeo and one from buildSdkInfo. The helpers return null on missing input or JSON
 * errors. With org.json, putting a null value removes the key, so null fields and failed
 * sub-objects leave keys out rather than writing null.
 */
package device;

import androidx.annotation.Nullable;

import providers.JsonSerializer;

import model.AdRequestParams;
import model.GeoInfo;
import model.PlatformInfo;
import model.ResponseFactory;

import data.ResponseData;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestSerializer implements JsonSerializer {

    @Nullable
    private JSONObject buildSdkInfo(PlatformInfo platformInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("version", platformInfo.getVersion());
            jsonObject.put("platform", platformInfo.getPlatform());
            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }

    @Nullable
    private JSONObject buildGeo(@Nullable GeoInfo geo) {
        // A missing geo yields null, and the later put drops the "geo" key entirely.
        if (geo == null) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("latitude", geo.getLatitude());
            jsonObject.put("longitude", geo.getLongitude());
            jsonObject.put("precision", geo.getPrecision());
            return jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    @Nullable
    public ResponseFactory toResponse(ResponseData data) {
        // Response parsing is left entirely to ResponseFactory.create.
        return ResponseFactory.create(data);
    }

    @Nullable
    @Override
    public JSONObject buildRequestJson(AdRequestParams request) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Any getter returning null omits its key, because org.json's put removes the mapping
            // for a null value.
            jsonObject.put("pubID", request.getPubId());
            jsonObject.put("unitID", request.getUnitId());
            jsonObject.put("bundle", request.getBundle());
            jsonObject.put("ifa", request.getIfa());
            jsonObject.put("userAgent", request.getUserAgent());
            jsonObject.put("appName", request.getAppName());
            jsonObject.put("wifiMacAddress", request.getWifiMacAddress());
            if (request.getRequestId() != null) {
                jsonObject.put("requestID", request.getRequestId());
            }

            JSONObject geoJson = buildGeo(request.getGeo());
            JSONObject sdkInfoJson = buildSdkInfo(request.getSdkInfo());
            jsonObject.put("sdk_info", sdkInfoJson);
            jsonObject.put("geo", geoJson);
            return jsonObject;
        } catch (JSONException e) {
            // Any JSON error discards the whole object and returns null instead of a partly filled
            // one.
            return null;
        }
    }
}
