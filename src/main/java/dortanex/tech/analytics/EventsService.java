/*
 * Builds analytics event requests and hands them to an uploader. A SharedPreferences store and the
 * app's package name sit in static fields shared by all instances. The first construction with a
 * Context opens the store and resends every stored event, and later instances reuse it. Each
 * instance numbers its events with a step counter and tags them with a parent id fixed for its
 * lifetime. makeEvent sends nothing until the publisher id and cabinet name have been set.
 */
package dortanex.tech.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import impl.EventStoreImpl;
import impl.RequestBuilderImpl;

import java.security.SecureRandom;
import java.util.Map;

import okhttp3.Request;

import dortanex.tech.analytics.domain.models.EventRequest;
import dortanex.tech.analytics.domain.usecases.EventRequestBuilder;
import dortanex.tech.analytics.domain.usecases.EventUploader;
import dortanex.tech.analytics.domain.usecases.PendingEventLoader;
import dortanex.tech.analytics.domain.usecases.StoredEventSender;

public class EventsService {
    private static final String TAG = "dortanex-event-service";
    @Nullable
    private static String bundleID;

    /**
     * Set once per process by the first Context constructor. The no-arg constructor leaves this
     * and bundleID untouched, so events from such an instance are dropped while bundleID is still
     * null.
     */
    @Nullable
    private static SharedPreferences storage;
    @NonNull
    private final String parentRequestID;
    /**
     * Used as the request id for events whose caller passes none.
     */
    @NonNull
    private final String randomRequestID;
    @Nullable
    private String adFormat;
    @Nullable
    private String cabinetName;
    @Nullable
    private String placementName;
    @Nullable
    private String publisherID;
    private int step;

    public EventsService(Context context) {
        if (storage == null) {
            setStorage(context.getSharedPreferences("DortanexEventStorage", Context.MODE_PRIVATE));
            sendExistedEvents();
        }
        if (bundleID == null) {
            setBundleID(context.getPackageName());
        }
        this.parentRequestID = generateRandomRequestID();
        this.randomRequestID = generateRandomRequestID();
    }

    public EventsService() {
        this.parentRequestID = generateRandomRequestID();
        this.randomRequestID = generateRandomRequestID();
    }

    // Sample
    // * 1413200f36ae6fb63f254ad1
    @NonNull
    private String generateRandomRequestID() {
        // Twelve random bytes become 24 lowercase hex digits. %02x prints a byte as unsigned, so
        // -1 gives "ff" and 10 gives "0a".
        SecureRandom random = new SecureRandom();
        byte[] keyBytes = new byte[12];

        random.nextBytes(keyBytes);

        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < keyBytes.length; i++) {
            hexString.append(String.format("%02x", keyBytes[i]));
        }

        return hexString.toString();
    }

    private void sendExistedEvents() {
        RequestBuilderImpl requestBuilder = new RequestBuilderImpl();
        EventStoreImpl eventStore = new EventStoreImpl();

        PendingEventLoader loader = new PendingEventLoader(eventStore);
        // Every stored key gets its own sender. This runs only when the static store is first
        // opened.
        Map<String, ?> events = loader.load(storage);

        for (String eventKey : events.keySet()) {
            StoredEventSender useCase = new StoredEventSender(storage, eventKey, eventStore);
            useCase.send(requestBuilder);
        }
    }

    private static void setBundleID(@NonNull String bundleID) {
        EventsService.bundleID = bundleID;
    }

    private void setStep(int step) {
        this.step = step;
    }

    private static void setStorage(@NonNull SharedPreferences storage) {
        EventsService.storage = storage;
    }

    public void makeEvent(@NonNull String eventName, @Nullable String requestID, @NonNull String message, @NonNull String networkName) {
        if (this.publisherID == null) {
            return;
        }

        if (bundleID == null) {
            return;
        }

        if (cabinetName == null) {
            return;
        }

        // Incremented before the request is built, so the first event carries step 1. An event
        // whose request comes back null still uses up a number.
        setStep(step + 1);
        EventRequest request = new EventRequest(
                requestID != null ? requestID : randomRequestID,
                parentRequestID,
                placementName  != null ? placementName : "undefined",
                eventName,
                adFormat != null ? adFormat : "undefined",
                step,
                message,
                networkName,
                publisherID,
                bundleID,
                cabinetName
        );

        Log.i(TAG, "Prepared event: " + request);

        RequestBuilderImpl requestBuilder = new RequestBuilderImpl();
        EventStoreImpl eventStore = new EventStoreImpl();

        EventRequestBuilder builder = new EventRequestBuilder(requestBuilder);
        Request httpRequest = builder.buildRequest(request);

        // A null request ends the call before the uploader is reached.
        if (httpRequest == null) {
            return;
        }

        EventUploader useCase = new EventUploader(storage, eventStore);
        useCase.upload(httpRequest);
    }

    public void setAdFormat(@NonNull String adFormat) {
        this.adFormat = adFormat;
    }

    public void setCabinetName(@Nullable String cabinetName) {
        // A null cabinet name becomes "", which still passes the null check in makeEvent.
        // setPublisherID does the same.
        this.cabinetName = cabinetName != null ? cabinetName : "";
    }

    public void setPlacementName(@NonNull String placementName) {
        this.placementName = placementName;
    }

    public void setPublisherID(@Nullable String publisherID) {
        this.publisherID = publisherID != null ? publisherID : "";
    }
}
