/*
 * Shows a rewarded video ad full screen, driven by events on the default EventBus that carry this
 * screen's ad unit id. A matching SetViewEvent installs the view, wires both WebViews and starts
 * playback, which is steered by javascript: URLs loaded into the video WebView. Progress events
 * count the seconds down. A finish event grants the reward and then shows the companion end card
 * or closes. A close request either closes or asks for confirmation, possibly through a skip
 * countdown.
 */
package dortanex.tech.dsp.presentation.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ee.BaseWebViewClient;
import ee.CountdownTimer;
import dortanex.tech.dsp.unfiled.AdResponse;

import java.text.MessageFormat;

import dortanex.tech.dsp.R;

public class RewardedAdActivity extends FullscreenAdActivity {

    private static final float DEFAULT_VOLUME = 1.0f;
    /**
     * Set by the first end-card display and never cleared; after that a close request closes
     * without a dialog and isRewardGranted reports true, even when the screen closed for lack of
     * companion markup.
     */
    private boolean rewardGranted = false;
    private float volume = DEFAULT_VOLUME;
    /**
     * Null until the user confirms exit on an ad with a positive skip delay; while it is non-null,
     * onCloseRequested shows no further dialogs.
     */
    private CountdownTimer countdownTimer;
    /**
     * Null until a matching SetViewEvent arrives, and it stays null if that event carries no ad.
     */
    private AdResponse ad;

    public static boolean isRewardGranted(RewardedAdActivity activity) {
        return activity.rewardGranted;
    }

    public static AdResponse getAd(RewardedAdActivity activity) {
        return activity.ad;
    }

    @Override
    public BaseWebViewClient createWebViewClient() {
        return new FullscreenWebViewClient(this);
    }

    public BaseWebViewClient createCompanionClient() {
        return new RewardedWebViewClient(this);
    }

    public void startVideo() {
        runJavascript("javascript:startVideo();");
    }

    public void pauseVideo() {
        runJavascript("javascript:pauseVideo();");
    }

    public void resumeVideo() {
        runJavascript("javascript:resumeVideo();");
    }

    /**
     * The double is appended as text, so a rate of 1.5 runs setPlaybackRate(1.5); in the page.
     */
    public void setPlaybackRate(double rate) {
        runJavascript("javascript:setPlaybackRate(" + rate + ");");
    }

    /**
     * Stores the level, sends it to the page and picks the icon: above 0.1 shows sound on, so 1.0
     * is on and 0.0 is off.
     */
    private void setVolume(float volume) {
        Button soundButton = findViewById(R.id.sound_button);
        this.volume = volume;
        runJavascript("javascript:setVolume(" + this.volume + ");");
        soundButton.setBackground(ContextCompat.getDrawable(this, volume > 0.1f ?
                R.drawable.ic_action_sound_on :
                R.drawable.ic_action_sound_off));
    }

    /**
     * Every video control passes through here; until a content view with the webview is set, for
     * example when onResume runs ahead of the SetViewEvent, the lookup gives null and the call
     * does nothing.
     */
    private void runJavascript(String js) {
        WebView view = findViewById(R.id.webview);
        if (view == null)
            return;

        view.loadUrl(js);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ad == null)
            return;

        float scale = getResources().getDisplayMetrics().density;
        layoutAd(ad, scale);
    }

    @Subscribe
    public void onSetViewEvent(final SetViewEvent event) {
        if (!event.name.equals(getAdUnitId()))
            return;

        setContentView(event.view);
        applyConfig(event.config);
        ad = event.ad;

        float scale = getResources().getDisplayMetrics().density;

        setTimerVisibility(View.GONE);
        initViews();

        WebView companionView = findViewById(R.id.companion);
        companionView.setWebViewClient(createCompanionClient());
        companionView.setVisibility(View.GONE);

        WebView webView = findViewById(R.id.webview);
        webView.setWebViewClient(createWebViewClient());

        ConstraintLayout progressLayout = findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.GONE);

        // With a null ad, layout and content loading are skipped, but the sound button is still
        // wired and startVideo still runs.
        if (ad != null) {
            layoutAd(ad, scale);
            loadContent(ad.getAdm());
            layoutControls(ad, scale);
            applyCloseOptions(ad.getCloseTimeout());
        }

        final View soundButton = findViewById(R.id.sound_button);
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSoundButtonClick(v);
            }
        });

        startVideo();
    }

    @Subscribe
    public void onFinishEvent(final BaseAd event) {
        if (!event.uuid.equals(getAdUnitId()))
            return;

        hideOverlays();
        showEndCard();
    }

    @Subscribe
    public void onProgressEvent(final ProgressEvent event) {
        if (!event.name.equals(getAdUnitId()))
            return;

        ConstraintLayout progressLayout = findViewById(R.id.progress_layout);

        if (progressLayout.getVisibility() != View.VISIBLE) {
            progressLayout.setVisibility(View.VISIBLE);
        }

        // Seconds left are truncated toward zero: duration 30 and elapsed 12.7 give 17.3, shown as
        // 17; an elapsed 0.4 past the duration gives -0.4, shown as 0, which also removes the
        // overlays.
        float timeLeft = event.duration - event.elapsed;
        int timeLeftInt = (int) timeLeft;
        TextView progressText = findViewById(R.id.progress_text);

        String text = MessageFormat.format(
                "Осталось {0} секунд",
                timeLeftInt);

        if (progressText.getText() == text) {
            return;
        }

        progressText.setText(text);

        if (timeLeftInt <= 0)
            hideOverlays();
    }

    @Subscribe
    public void onShowFailEvent(final AdShowFailEvent event) {
        if (!event.name.equals(getAdUnitId()))
            return;

        closeAd();
    }

    /**
     * Playback follows the activity lifecycle, pausing and resuming with it.
     */
    @Override
    public void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeVideo();
    }

    /**
     * Toggles between full and muted: 1.0 becomes 0.0, and 0.0 becomes 1.0 again.
     */
    private void onSoundButtonClick(View v) {
        setVolume(DEFAULT_VOLUME - volume);
    }

    /**
     * Runs at most once; the reward flag is set before the companion check, so the reward counts
     * as granted even when there is no companion markup and the screen just closes.
     */
    private void showEndCard() {
        if (rewardGranted) {
            return;
        }

        rewardGranted = true;

        if (ad.getCompanion() == null || ad.getCompanion().getMarkup() == null) {
            closeAd();
        } else {
            findViewById(R.id.companion).setVisibility(View.VISIBLE);
            findViewById(R.id.webview).setVisibility(View.GONE);
            EventBus.getDefault().post(new AdOpenEvent(getAdUnitId(), ad.getCompanion()));
        }
    }

    /**
     * Stops any skip countdown, announces the close with a UuidEvent for this unit, then finishes.
     */
    public void closeAd() {
        if (countdownTimer != null) {
            countdownTimer.stopCountdown();
        }
        EventBus.getDefault().post(new UuidEvent(getAdUnitId()));
        finish();
    }

    public void hideOverlays() {
        View soundLayout = findViewById(R.id.sound_layout);
        if (soundLayout.getVisibility() != View.GONE) {
            soundLayout.setVisibility(View.GONE);
        }
        ConstraintLayout progressLayout = findViewById(R.id.progress_layout);
        if (progressLayout.getVisibility() != View.GONE) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * With no ad, or a skip delay of zero or less, the screen closes now; otherwise the timer is
     * shown, the ad's playback rate is applied and a SkipCountdownTimer is started with the skip
     * delay.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Если закрытие отложено, видео продолжается, пока идёт обратный отсчёт
        if (ad == null || ad.getSkipDelay() <= 0) {
            closeAd();
        } else {
            setTimerVisibility(View.VISIBLE);
            resumeVideo();
            setPlaybackRate(ad.getPlaybackRate());

            countdownTimer = new SkipCountdownTimer(this, 100L, ad.getSkipDelay());
            countdownTimer.startCountdown();
        }
    }

    /**
     * Continuing and cancelling both resume the video that was paused before the dialog was shown.
     */
    private void onContinueWatching(DialogInterface dialog, int which) {
        dialog.dismiss();
        resumeVideo();
    }

    private void onCancelDialog(DialogInterface dialog) {
        resumeVideo();
    }

    @Override
    public void onCloseRequested() {
        if (rewardGranted) {
            closeAd();
        } else {
            // Пока идёт обратный отсчёт, диалог не показываем
            if (countdownTimer != null)
                return;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Закрыть видео");
            builder.setMessage("Вы уверены? Вознаграждение \nбудет отменено.");

            builder.setPositiveButton("Продолжить", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onContinueWatching(dialog, which);
                }
            });

            builder.setNegativeButton("Закрыть", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onExitConfirmed(dialog, which);
                }
            });

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onCancelDialog(dialog);
                }
            });

            // Video is paused while the dialog is open; each dialog outcome either resumes it or
            // closes the screen.
            pauseVideo();
            // Создаем и отображаем диалоговое окно
            builder.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before posting ScreenCreatedEvent lets a SetViewEvent sent in response reach
        // this activity.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new ScreenCreatedEvent(getAdUnitId()));
    }
    @Override
    public void onDestroy() {
        // Unregistering stops the default bus from delivering to the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
