package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import dortanex.tech.dsp.presentation.ads.JsInterface;

/**
 * What Android does for the app under Robolectric: runs the main thread while the network
 * answers, starts the activity the SDK asks for, and plays the player page's part.
 */
public final class Host {

    private Host() {
    }

    /** Runs the main thread until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("Timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets time pass on the main thread (timers). */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity the SDK asked for, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNextActivity(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("Expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The player page's bridge of the newest web view that has one, or null. */
    public static JsInterface playerBridge() {
        for (int i = PageLoadingWebView.LOADED.size() - 1; i >= 0; i--) {
            WebView webView = PageLoadingWebView.LOADED.get(i);
            Object bridge = shadowOf(webView).getJavascriptInterface("DortanexSDK");
            if (bridge != null) return (JsInterface) bridge;
        }
        return null;
    }
}
