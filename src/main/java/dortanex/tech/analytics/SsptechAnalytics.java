/*
 * Public entry point that forwards analytics calls to one AnalyticsCore. Most calls run on a new
 * background thread so the caller is not blocked, and failures in those tasks are reported back
 * into the same core.
 */
package dortanex.tech.analytics;

import android.app.Activity;

import androidx.annotation.NonNull;

import tracking.RequestTracker;

import dortanex.tech.analytics.domain.models.EventRequest;
import dortanex.tech.unfiled.MediationInfo;

public class SsptechAnalytics {
    final AnalyticsCore core;

    public SsptechAnalytics() {
        this.core = new AnalyticsCore();
    }

    /**
     * Delegate event handling.
     **/

    public void createEvent(EventRequest event) {
        executeTaskWithHandler(() -> core.process(event));
    }

    /**
     * Runs on the caller's own thread rather than a background one, and swallows any Exception so
     * that reporting an error cannot itself throw.
     */
    public void createUnexpectedEvent(Throwable cause) {
        try {
            core.process(cause);
        } catch (Exception ignored){}
    }

    public void enableDebug(boolean enabled) {
        executeTaskWithHandler(() -> core.process(enabled));
    }

    public void initialize(String appId, String fwVersion) {
        executeTaskWithHandler(() -> core.process(appId,fwVersion));
    }

    public void registerRequest(@NonNull MediationInfo mediationInfo,String accountId, String placement, RequestTracker requestTracker) {
        executeTaskWithHandler(() -> core.process(mediationInfo,accountId,placement, requestTracker));
    }

    public void setActivityInfo(Activity currentActivity) {
        executeTaskWithHandler(() -> core.process(currentActivity));
    }

    public void trackClick(String placement) {
        executeTaskWithHandler(() -> core.trackClick(placement));
    }

    public void trackView(String placement) {
        executeTaskWithHandler(() -> core.trackView(placement));
    }

    /**
     * Tasks executors.
     **/

    private void executeTaskWithHandler(Runnable task) {
        // Each call starts its own thread, so two calls made one after the other have no
        // guaranteed order of execution inside core.
        Thread t = new Thread(() -> {
            try {
                task.run();
            } catch (Exception e) {
                core.process(e);
            }
        });

        t.setName("dortanex.tech.thread.analytics");

        // Catches what the catch block above misses, such as Errors, and still routes them to
        // core.
        t.setUncaughtExceptionHandler((thread, ex) -> core.process(ex));
        t.start();
    }
}
