/*
 * Shows an ad unit's interstitial pages once the matching page state arrives over the event bus.
 * onCreate registers the activity and posts CreatedEvent with its ad unit ID. onPageState then
 * builds the screen, fills the ad list, and starts up to two timers. onPageAdvanced and handleUrl
 * read the pager position as an index into that list. Closing cancels the timers, posts CloseEvent
 * and finishes. onDestroy cancels the timers again and unregisters from the bus.
 */
package dortanex.tech.dsp.presentation.activities;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

import c.AdUtils;

import ee.BaseWebViewClient;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.WebViewAdapter;
import dortanex.tech.dsp.unfiled.AdResponse;

/**
 * Interstitial screen: shows the ad's pages in a pager that advances by itself and wraps to the
 * first page, tracks each page shown, and closes after the ad's duration or on the close button.
 */
public class InterstitialAdActivity extends FullscreenAdActivity {

    /**
     * How long each page stays before the pager moves on.
     */
    static final long PAGE_INTERVAL = 5000L;
    /**
     * Passed to the auto-close timer together with the first ad's duration.
     */
    static final long PROGRESS_INTERVAL = 100L;

    /**
     * Indexed by pager position in trackPage and handleUrl. Its order is the iteration order of
     * state.ads.values().
     */
    private final ArrayList<AdResponse> ads = new ArrayList<>();
    private ViewPager2 viewPager;
    /**
     * Starts true; inside this class only setAutoAdvance changes it.
     */
    private boolean autoAdvance = true;
    private SlideAdvanceTimer slideTimer;
    private AutoCloseTimer closeTimer;

    public static ViewPager2 getViewPager(InterstitialAdActivity activity) {
        return activity.viewPager;
    }

    public static ArrayList<AdResponse> getAds(InterstitialAdActivity activity) {
        return activity.ads;
    }

    public static boolean isAutoAdvance(InterstitialAdActivity activity) {
        return activity.autoAdvance;
    }

    public void setAutoAdvance(boolean autoAdvance) {
        this.autoAdvance = autoAdvance;
    }

    public String getAdId() {
        return getAdUnitId();
    }

    @Override
    public BaseWebViewClient createWebViewClient() {
        return new InterstitialWebViewClient(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes first. EventBus delivers on the posting thread by default, so an
        // AdPageState posted by a CreatedEvent subscriber during this post still reaches the
        // activity.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new CreatedEvent(getAdUnitId()));
    }

    @Subscribe
    public void onPageState(@NonNull AdPageState state) {
        // Every registered activity receives every AdPageState, so states for other ad units are
        // dropped here.
        if (!state.adUnitId.equals(getAdUnitId()))
            return;

        setContentView(state.rootView);
        applyConfig(state.config);
        // Clearing first makes a repeated state replace the list instead of appending to it.
        ads.clear();
        ads.addAll(state.ads.values());
        initViews();

        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(new WebViewAdapter(state.webViews, createWebViewClient()));

        // With no ads the screen closes at once; this check also keeps ads.get(0) below from
        // failing.
        if (ads.isEmpty()) {
            onCloseRequested();
            return;
        }
        AdResponse first = ads.get(0);
        trackPage(0);
        applyCloseOptions(first.getCloseTimeout());
        // A duration of zero or less starts no close timer, so the screen stays open until a close
        // is requested.
        if (first.getDuration() > 0) {
            closeTimer = new AutoCloseTimer(this, first.getDuration(), PROGRESS_INTERVAL, first);
            closeTimer.start();
        }
        // A single ad gets no slide timer.
        if (ads.size() > 1) {
            slideTimer = new SlideAdvanceTimer(this, PAGE_INTERVAL, PAGE_INTERVAL, true);
            slideTimer.start();
        }
    }

    /**
     * The page the pager moved to is shown now: its view tracker is posted.
     */
    public void onPageAdvanced() {
        trackPage(viewPager.getCurrentItem());
    }

    private void trackPage(int position) {
        EventBus.getDefault().post(new AdEvent(getAdUnitId(), ads.get(position)));
    }

    /**
     * A link tapped in the current page: the click is reported and the browser opens it.
     */
    public boolean handleUrl(WebView view, String url) {
        // Before the pager exists, or with no ads, no click event is posted, but the URL is still
        // opened.
        if (viewPager != null && !ads.isEmpty()) {
            EventBus.getDefault().post(new PageClickEvent(getAdUnitId(), ads.get(viewPager.getCurrentItem())));
        }
        return AdUtils.openUrl(this, url);
    }

    @Override
    public void onCloseRequested() {
        // Cancelling first keeps either timer from firing after the close event has been posted.
        stopTimers();
        EventBus.getDefault().post(new CloseEvent(getAdUnitId()));
        finish();
    }

    private void stopTimers() {
        if (slideTimer != null) slideTimer.cancel();
        if (closeTimer != null) closeTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        // This also covers a destroy that did not go through onCloseRequested. Unregistering stops
        // the bus from delivering to a dead activity.
        stopTimers();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
