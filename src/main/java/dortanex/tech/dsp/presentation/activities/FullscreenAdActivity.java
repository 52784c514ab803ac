package dortanex.tech.dsp.presentation.activities;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import c.AdUtils;

import ee.BaseWebViewClient;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.AdResponse;

/**
 * Base of the ad screens. The ad's uuid comes as the intent extra "ID"; the ad hands over its
 * views through the event bus, and the screen lays them out, reveals the close button after the
 * close timeout and asks its subclass what a close request does.
 */
public abstract class FullscreenAdActivity extends Activity {

    private static final int CONTROL_SIZE_DP = 36;

    @Nullable
    protected AdConfig config;
    @Nullable
    private ButtonRevealTimer closeTimer;

    public String getAdUnitId() {
        return getIntent().getStringExtra("ID");
    }

    public abstract BaseWebViewClient createWebViewClient();

    /**
     * What the user's close (the close button, the back key) does.
     */
    public abstract void onCloseRequested();

    public void onCloseClicked() {
        onCloseRequested();
    }

    @Override
    public void onBackPressed() {
        onCloseRequested();
    }

    public void applyConfig(@Nullable AdConfig config) {
        this.config = config;
    }

    /**
     * The close button stays hidden until applyCloseOptions reveals it.
     */
    public void initViews() {
        View closeLayout = findViewById(R.id.close_layout);
        if (closeLayout != null) {
            closeLayout.setVisibility(View.GONE);
        }
    }

    public void setTimerVisibility(int visibility) {
        View timer = findViewById(R.id.timer_text);
        if (timer != null) {
            timer.setVisibility(visibility);
        }
    }

    /**
     * A fixed-size ad is sized to its dp size once the screen is measured; an adaptive one fills
     * the screen.
     */
    public void layoutAd(AdResponse ad, float scale) {
        ConstraintLayout container = findViewById(R.id.root_layout);
        ConstraintLayout target = findViewById(R.id.ad_layout);
        if (container == null || target == null || ad.isAdaptive()) return;
        container.getViewTreeObserver().addOnGlobalLayoutListener(
                new AdLayoutSizer(this, container, ad, scale, target));
    }

    /**
     * A web view that shows no page yet gets the ad's markup; the rewarded player page already
     * reads it through its bridge.
     */
    public void loadContent(@Nullable String content) {
        WebView webView = findViewById(R.id.webview);
        if (content == null || webView == null || webView.getUrl() != null) return;
        webView.loadDataWithBaseURL(BaseWebViewClient.BASE_URL, content, "text/html", null, null);
    }

    /**
     * Gives the buttons their size in pixels for this screen's density.
     */
    public void layoutControls(AdResponse ad, float scale) {
        int size = AdUtils.dpToPx(CONTROL_SIZE_DP, scale);
        for (int id : new int[]{R.id.close_button, R.id.sound_button}) {
            View control = findViewById(id);
            if (control == null) continue;
            ViewGroup.LayoutParams params = control.getLayoutParams();
            params.height = size;
            params.width = Math.max(params.width, size);
            control.setLayoutParams(params);
        }
    }

    /**
     * The close button appears once closeTimeout milliseconds have passed.
     */
    public void applyCloseOptions(long closeTimeout) {
        ConstraintLayout closeLayout = findViewById(R.id.close_layout);
        Button closeButton = findViewById(R.id.close_button);
        if (closeLayout == null || closeButton == null) return;
        if (closeTimer != null) closeTimer.cancel();
        closeTimer = new ButtonRevealTimer(this, closeTimeout, closeTimeout, closeLayout, closeButton);
        closeTimer.start();
    }

    @Override
    protected void onDestroy() {
        if (closeTimer != null) closeTimer.cancel();
        super.onDestroy();
    }
}
