/*
 * Fullscreen ad screen that plays a video inside the inherited web view by calling a JavaScript
 * adsManager object for start, pause, resume and volume. EventBus events carrying this activity's
 * id drive the countdown text and the finished flag; events for other ids are ignored. When the
 * layout is set, it looks up the sound button and timer text, sets up the timer animation once,
 * unmutes and starts playback, while lifecycle pause and resume are forwarded to the player.
 */
package dortanex.tech.dsp.presentation.activities;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.AnimationComponent;

import org.greenrobot.eventbus.Subscribe;

public class VideoAdActivity extends FullscreenAdActivity {
    protected AnimationComponent timerAnimationComponent;
    protected TextView timerText;
    protected boolean isVideoFinished = false;
    protected ImageButton soundButton;
    private static final float SOUND_UMMUTE = 1.0f;
    /**
     * Current volume, 1.0 when unmuted and 0 when muted; the sound button switches between the
     * two.
     */
    private float volume = SOUND_UMMUTE;

    private void setVolume(float v) {
        volume = v;
        webView.loadUrl("javascript:adsManager.setVolume(" + v + ");");
        if (soundButton != null) {
            soundButton.setImageResource(v > 0.1f ? R.drawable.ic_action_volume_on : R.drawable.ic_action_volume_off);
        }
    }

    @Subscribe
    public void onFinishEvent(FinishEvent event) {
        if (event.id.equals(this.id))
            isVideoFinished = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Subscribe
    public void onProgressEvent(ProgressEvent event) {
        if (event.id.equals(this.id)) {
            // Strips every non-digit from the shown text to recover the displayed count, e.g.
            // "Осталось 5 секунд" becomes 5, so the text is rewritten only when the count changes.
            if (Integer.parseInt(timerText.getText().toString().replaceAll("\\D+", ""))
                    != event.duration) {
                setTimerText(event.duration);
                // At zero the informer is closed if it is open, and the timer's visibility is
                // toggled through its animation.
                if (event.duration == 0) {
                    if (informerAnimationComponent != null && informerAnimationComponent.isOpened)
                        informerAnimationComponent.animate();
                    timerAnimationComponent.animate();
                }
            }
        }
    }

    @Override
    public void onSetViewEvent(SetViewEvent setViewEvent) {
        super.onSetViewEvent(setViewEvent);
        soundButton = findViewById(R.id.sound);
        timerText = findViewById(R.id.timerText);

        if (timerAnimationComponent == null) {
            // Created as opened, so the immediate animate() plays the back animation and the timer
            // ends up hidden until toggled again.
            timerAnimationComponent = new AnimationComponent(timerText, this, true);
            timerAnimationComponent.animate();
        }
        setVolume(SOUND_UMMUTE);
        // Toggles between muted and unmuted
        soundButton.setOnClickListener(view -> {
            // 1.0 minus the current volume flips 1.0 to 0 and 0 back to 1.0.
            setVolume(volume = SOUND_UMMUTE - volume);
        });
        isVideoFinished = false;
        webView.loadUrl("javascript:adsManager.start();");
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeVideo();
    }

    protected void pauseVideo() {
        if (webView != null)
            webView.loadUrl("javascript:adsManager.pause();");
    }

    protected void resumeVideo() {
        if (webView != null)
            webView.loadUrl("javascript:adsManager.resume();");
    }

    @Override
    protected void setCloseButtonVisisble(boolean isVisible) {
        super.setCloseButtonVisisble(isVisible);
        if (timerAnimationComponent != null)
            timerAnimationComponent.animate();
    }

    @SuppressLint("SetTextI18n")
    protected void setTimerText(int value) {
        if (timerText != null)
            timerText.setText("Осталось " + value + " секунд");
    }

    public static class ProgressEvent {
        public final String id;
        public final int duration;

        public ProgressEvent(String id, int duration) {
            this.id = id;
            this.duration = duration;
        }
    }

    public static class FinishEvent {
        public final String id;

        public FinishEvent(String id) {
            this.id = id;
        }
    }
}
