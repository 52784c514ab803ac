/*
 * Exercises the full-screen ad activities. The interstitial pager auto-advances every 5000 ms,
 * wraps back to the first page once, and then closes. The rewarded screen shows playback progress,
 * grants the reward once, switches to the end card, asks before an early close, runs the skip
 * countdown, and toggles sound. The rewarded screen sends its player commands as javascript: URLs,
 * and lastScript reads the latest one from the WebView shadow.
 */
package dortanex.tech.dsp.presentation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import dortanex.tech.SdkTestBase;
import dortanex.tech.core.mediation.InterstitialWaterfall;
import dortanex.tech.core.mediation.RewardedWaterfall;
import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.ads.JsInterface;
import example.ExampleActivity;
import example.Host;

public class AdScreensTest extends SdkTestBase {

    /**
     * Loads the rewarded ad and reports the player's load through its bridge, then shows the ad
     * and returns the activity it started.
     */
    private RewardedAdActivity showRewarded() {
        RewardedWaterfall ad = new RewardedWaterfall("rewarded-main");
        ad.setServerParameters(ExampleActivity.serverParameters());
        ad.setListener(app);
        ad.load(app);
        Host.waitFor("player page", () -> Host.playerBridge() != null);
        Host.playerBridge().reportLoad();
        Host.waitFor("onRewardedLoaded", () -> app.received("onRewardedLoaded"));
        ad.show(app);
        return Host.startNextActivity(app, RewardedAdActivity.class);
    }

    private static String lastScript(RewardedAdActivity screen) {
        // The shadow's last loaded URL is the latest javascript: command sent to the player.
        return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    public void interstitialPagesAdvanceWrapToTheFirstAndTheScreenClosesAfterTheDuration() {
        InterstitialWaterfall ad = new InterstitialWaterfall("interstitial-main");
        ad.setServerParameters(ExampleActivity.serverParameters());
        ad.setListener(app);
        ad.load(app);
        Host.waitFor("onInterstitialLoaded", () -> app.received("onInterstitialLoaded"));
        ad.show(app);
        InterstitialAdActivity screen = Host.startNextActivity(app, InterstitialAdActivity.class);
        int[] pages = new int[3];
        for (int i = 0; i < 3; i++) {
            Host.advance(5000);
            pages[i] = InterstitialAdActivity.getViewPager(screen).getCurrentItem();
        }
        // With three pages, the third step wraps to page 0. That wrap turns auto-advance off and
        // finishes the screen, which fires onInterstitialClosed.
        assertEquals("[1, 2, 0]", java.util.Arrays.toString(pages));
        assertFalse(InterstitialAdActivity.isAutoAdvance(screen));
        assertTrue(screen.isFinishing());
        assertTrue(app.received("onInterstitialClosed"));
    }

    @Test
    public void rewardedScreenShowsProgressGrantsOnceAndShowsTheEndCard() {
        RewardedAdActivity screen = showRewarded();
        JsInterface player = Host.playerBridge();
        WebView video = screen.findViewById(R.id.webview);
        // A web link is handled by the SDK and fires the click tracker, while javascript: URLs are
        // left to the page.
        assertTrue(shadowOf(video).getWebViewClient().shouldOverrideUrlLoading(video, "https://advertiser.example/offer"));
        Host.waitFor("onClicked reaches the click tracker", () -> paths("/track/click").size() == 1);
        assertFalse("the player's own scripts stay in the page",
                shadowOf(video).getWebViewClient().shouldOverrideUrlLoading(video, "javascript:startVideo();"));
        player.reportProgress(12.7f, 30f);
        Host.waitFor("progress", () -> screen.findViewById(R.id.progress_layout).getVisibility() == View.VISIBLE);
        // 30 − 12.7 leaves 17.3 seconds, shown as 17.
        assertEquals("Осталось 17 секунд", ((TextView) screen.findViewById(R.id.progress_text)).getText().toString());

        player.reportComplete();
        Host.waitFor("onUserRewarded", () -> app.received("onUserRewarded"));
        // On completion the end card replaces the video, and the sound and progress controls are
        // hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.companion).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.webview).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.sound_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.progress_layout).getVisibility());
        Host.waitFor("companion view tracker", () -> paths("/track/companion-view").size() == 1);
        WebView companion = screen.findViewById(R.id.companion);
        assertTrue(shadowOf(companion).getWebViewClient().shouldOverrideUrlLoading(companion, "https://advertiser.example/endcard"));
        // A link on the end card opens the browser and fires its own companion click tracker.
        assertEquals("https://advertiser.example/endcard", shadowOf(screen).getNextStartedActivity().getDataString());
        Host.waitFor("companion click tracker", () -> paths("/track/companion-click").size() == 1);
        assertTrue(RewardedAdActivity.isRewardGranted(screen));

        // After the reward the close needs no confirmation.
        Host.advance(5000);
        screen.findViewById(R.id.close_button).performClick();
        assertTrue(screen.isFinishing());
        Host.waitFor("onRewardedClosed", () -> app.received("onRewardedClosed"));
    }

    @Test
    public void closingBeforeTheRewardAsksFirstAndPlaysOnThroughTheSkipDelay() {
        RewardedAdActivity screen = showRewarded();
        // Before the reward, a close request pauses the video and asks for confirmation.
        screen.onCloseRequested();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Закрыть видео", shadowOf(dialog).getTitle().toString());
        assertEquals("javascript:pauseVideo();", lastScript(screen));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // advance(0) runs the work the button posted, so the resume command can be seen.
        Host.advance(0);
        assertEquals("continue resumes the video", "javascript:resumeVideo();", lastScript(screen));
        assertFalse(screen.isFinishing());

        screen.onCloseRequested();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.advance(0);
        // Declining plays on at double speed and shows the skip countdown.
        assertEquals("javascript:setPlaybackRate(2.0);", lastScript(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.timer_text).getVisibility());
        assertFalse(screen.isFinishing());
        Host.advance(1000);
        // One second into the countdown the timer reads "2". Another 2100 ms takes it past zero,
        // the screen closes, and no reward is granted.
        assertEquals("2", ((TextView) screen.findViewById(R.id.timer_text)).getText().toString());
        Host.advance(2100);
        assertTrue("the ad closes when the skip countdown ends", screen.isFinishing());
        Host.waitFor("onRewardedClosed", () -> app.received("onRewardedClosed"));
        assertFalse(app.received("onUserRewarded"));
    }

    @Test
    public void soundButtonTogglesTheVolumeAndItsIcon() {
        RewardedAdActivity screen = showRewarded();
        View sound = screen.findViewById(R.id.sound_button);
        // The first click mutes (volume 0.0, sound-off icon) and the second restores 1.0 and the
        // sound-on icon. Neither click counts as an ad click.
        sound.performClick();
        assertEquals("javascript:setVolume(0.0);", lastScript(screen));
        assertEquals(R.drawable.ic_action_sound_off, shadowOf(sound.getBackground()).getCreatedFromResId());
        sound.performClick();
        assertEquals("javascript:setVolume(1.0);", lastScript(screen));
        assertEquals(R.drawable.ic_action_sound_on, shadowOf(sound.getBackground()).getCreatedFromResId());
        assertEquals(Collections.emptyList(), paths("/track/click"));
    }
}
