/*
 * Posts mediation register, click and show requests for one ad request. The request id, mediation
 * info and placement name must be set beforehand through the setters. Every send first passes
 * isValidMediationInfo, and otherwise it is skipped and an error is logged. Register reports to
 * the caller's callback, while click and show responses are discarded.
 */
package dortanex.tech.analytics;

import android.util.Log;

import androidx.annotation.Nullable;

import impl.RequestBuilderImpl;

import java.util.Objects;

import okhttp3.Request;
import okhttp3.Callback;

import dortanex.tech.analytics.domain.usecases.HttpPoster;
import dortanex.tech.analytics.domain.usecases.JsonPoster;
import dortanex.tech.analytics.domain.usecases.MediationJsonPoster;
import dortanex.tech.unfiled.MediationInfo;

public class ISAnalyticService {
    final static String TAG = "dortanex-is-analytic";
    /**
     * Shared by trackClick and trackView: their responses are closed unread and their failures are
     * ignored.
     */
    private final Callback dummyCallback = new DiscardingCallback(this);

    @Nullable
    private String requestID;
    @Nullable
    private MediationInfo mediationInfo;
    @Nullable
    private String placementName;


    private boolean isValidMediationInfo(@Nullable String requestID, @Nullable MediationInfo mediationInfo) {
        if (requestID == null) {
            Log.e(TAG, "Mediation info validation failed. requestID == null");
            return false;
        }
        if (mediationInfo == null) {
            Log.e(TAG, "Mediation info validation failed. mediationInfo == null");
            return false;
        }
        // Case-sensitive substring match on the network name, so mediation info from any other
        // network fails here.
        if (!mediationInfo.getNetworkName().contains("IronSource")) {
            Log.e(TAG, "Mediation info validation failed. Can not validate mediation info for " + mediationInfo.getNetworkName());
            return false;
        }
        Log.i(TAG, "Mediation info validation success.");
        return true;
    }

    public void registerRequest(Callback callback) {
        if (!isValidMediationInfo(requestID, mediationInfo)) {
            return;
        }

        RequestBuilderImpl requestBuilder = new RequestBuilderImpl();
        MediationJsonPoster jsonPoster = new MediationJsonPoster(requestBuilder);
        // requireNonNull cannot throw here, because validation already rejected a null
        // mediationInfo. placementName may still be null.
        Request httpRequest = jsonPoster.buildRequest(requestID, placementName, "/ssp_mediation/register", Objects.requireNonNull(mediationInfo));
        new HttpPoster().post(httpRequest, callback);
    }

    public void reset() {
        // placementName survives a reset, so it carries over to the next request unless it is set
        // again.
        setRequestID(null);
        setMediationInfo(null);
    }

    public void setMediationInfo(@Nullable MediationInfo mediationInfo) {
        this.mediationInfo = mediationInfo;
    }

    public void setPlacementName(@Nullable String placementName) {
        this.placementName = placementName;
    }

    public void setRequestID(@Nullable String requestID) {
        this.requestID = requestID;
    }

    public void trackClick() {
        if (!isValidMediationInfo(requestID, mediationInfo)) {
            return;
        }

        RequestBuilderImpl requestBuilder = new RequestBuilderImpl();
        // Click and view send only the request id to their endpoint. The mediation info is checked
        // but not sent.
        Request httpRequest = new JsonPoster(requestBuilder).buildRequest("/ssp_mediation/click", requestID);
        new HttpPoster().post(httpRequest, dummyCallback);
        // The log follows the post call, so it records the attempt, not a delivered request.
        Log.i(TAG, "Tracked the click with request id " + Objects.requireNonNull(requestID));
    }

    public void trackView() {
        if (!isValidMediationInfo(requestID, mediationInfo)) {
            return;
        }

        RequestBuilderImpl requestBuilder = new RequestBuilderImpl();
        Request httpRequest = new JsonPoster(requestBuilder).buildRequest("/ssp_mediation/show", requestID);
        new HttpPoster().post(httpRequest, dummyCallback);
        Log.i(TAG, "Tracked the view with request id " + Objects.requireNonNull(requestID));
    }
}
