/*
 * A countdown that runs on the main thread. start records the end time and posts step. On each
 * run, step either reports the time left through onTick and reposts itself, or at the end calls
 * onFinish, or, for a repeating timer, calls onCycle and then start again. The running flag is
 * checked inside the lock, so cancel also stops a step that is already posted.
 */
package core;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Timer on the main thread. It calls onTick every countDownInterval until millisInFuture has
 * passed, then onFinish. A repeating timer calls onCycle at the end of every period instead and
 * starts the next one, until it is cancelled.
 */
public abstract class AdTimer {

    private final long millisInFuture;
    private final long countDownInterval;
    private final boolean repeating;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long endTime;
    private boolean running;

    public AdTimer(long millisInFuture, long countDownInterval) {
        this(millisInFuture, countDownInterval, false);
    }

    public AdTimer(long millisInFuture, long countDownInterval, boolean repeating) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.repeating = repeating;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public abstract void onCycle();

    public final synchronized AdTimer start() {
        running = true;
        endTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.removeCallbacks(step);
        // The first step comes after one interval, or sooner if the whole span is shorter. With
        // millisInFuture 3000 and interval 1000 it runs at 1000 ms; with interval 5000 it runs at
        // 3000 ms.
        handler.postDelayed(step, Math.min(countDownInterval, millisInFuture));
        return this;
    }

    public final synchronized void cancel() {
        running = false;
        handler.removeCallbacks(step);
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            synchronized (AdTimer.this) {
                if (!running) return;
                long left = endTime - SystemClock.elapsedRealtime();
                if (left <= 0) {
                    if (repeating) {
                        onCycle();
                        // onCycle may call cancel, so the timer restarts only if it did not; start
                        // then sets a fresh endTime for the next period.
                        if (running) start();
                    } else {
                        running = false;
                        onFinish();
                    }
                    return;
                }
                onTick(left);
                // The next step never lands past the end. With 1500 ms left and interval 1000 it
                // runs in 1000 ms; with 400 ms left it runs in 400 ms.
                handler.postDelayed(this, Math.min(countDownInterval, left));
            }
        }
    };
}
