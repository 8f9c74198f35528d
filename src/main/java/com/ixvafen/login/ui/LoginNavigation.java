/*
 * Runs one deferred action at most once per instance, and only while the activity is resumed. The
 * readyAt deadline is absolute uptime, so a pause keeps the remaining delay instead of restarting
 * it. For example, submitting 500 ms at uptime 1000 gives readyAt 1500; if the activity pauses at
 * 1200 and resumes at 2000, the delay becomes max(0, -500) = 0 and the action runs at once. Later
 * submissions are ignored while one is pending or after one has run.
 */
package com.ixvafen.login.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

final class LoginNavigation implements DefaultLifecycleObserver {
    private final ComponentActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dispatch = this::deliver;
    private Runnable pending;
    /**
     * Uses the same clock as Handler.postDelayed, so time spent in deep sleep does not count
     * toward the delay.
     */
    private long readyAt;
    private boolean destroyed;
    private boolean delivered;

    public LoginNavigation(ComponentActivity activity) {
        this.activity = activity;
        activity.getLifecycle().addObserver(this);
    }

    public void submit(Runnable action, long delayMillis) {
        if (destroyed || delivered || pending != null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        pending = action;
        readyAt = SystemClock.uptimeMillis() + delayMillis;
        schedule();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        schedule();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        // Only the scheduled callback is cancelled; pending stays set, so onResume reschedules it.
        handler.removeCallbacks(dispatch);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        destroyed = true;
        pending = null;
        handler.removeCallbacks(dispatch);
        owner.getLifecycle().removeObserver(this);
    }

    private void schedule() {
        // Removing first keeps at most one dispatch queued when submit and onResume both schedule.
        handler.removeCallbacks(dispatch);
        if (pending == null || destroyed
                || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        handler.postDelayed(dispatch, Math.max(0L, readyAt - SystemClock.uptimeMillis()));
    }

    private void deliver() {
        if (destroyed || delivered || pending == null || activity.isFinishing() || activity.isDestroyed()
                || !activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            return;
        }
        Runnable action = pending;
        // Clearing pending and setting delivered before running the action makes any submit from
        // inside the action a no-op.
        pending = null;
        delivered = true;
        action.run();
    }
}
