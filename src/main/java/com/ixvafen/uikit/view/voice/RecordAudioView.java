/*
 * A press-and-hold button that records audio through a session and reports each stage to a
 * listener. A press starts the session, dragging up by 150 px or more marks the recording for
 * cancel, and release either stops and calls onFinish or discards and calls onError. Detaching,
 * hiding the view, losing window focus, a cancelled gesture or swapping the listener all discard
 * an active recording. The default session drives the shared recording manager; the four-argument
 * constructor accepts any other session.
 */
package com.ixvafen.uikit.view.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import app.voice.VoicePlayer;

/**
 * 语音发送控件
 */

public class RecordAudioView extends AppCompatButton {

    public boolean recording;
    public long startTimeMs;
    public long durationMs;
    /**
     * Set while dragging; read on release to choose between discarding and saving.
     */
    public boolean willCancel;

    public float downY;

    public RecordAudioListener listener;
    public final RecordSession session;

    public RecordAudioView(Context context) {
        this(context, null);
    }

    public RecordAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.buttonStyle);
    }

    public RecordAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, new RecordSession() {

            private final AudioRecordManager manager = AudioRecordManager.getInstance();
            // Set before start2 so that a failure inside start2 still lets cancel call discard; it
            // stays false when prepare throws, so another owner's recording is left alone.
            private boolean started;

            @Override
            public void start(String filePath) {
                // Halts any playback before recording begins.
                VoicePlayer.getInstance().stop();
                manager.prepare(filePath);
                started = true;
                manager.start2();
            }

            @Override
            public void stop() {
                try {
                    if (started) {
                        manager.stop2();
                    }
                } finally {
                    // Cleared even when stop2 throws, so a later cancel cannot call discard after
                    // the manager has already reset itself.
                    started = false;
                }
            }

            @Override
            public void cancel() {
                try {
                    if (started) {
                        manager.discard();
                    }
                } finally {
                    started = false;
                }
            }
        });
    }

    public RecordAudioView(Context context, AttributeSet attrs, int defStyleAttr, RecordSession session) {
        super(context, attrs, defStyleAttr);
        this.session = session;
    }

    public long getRecordingDurationMs() {
        if (recording) {
            // Measured with the monotonic clock and clamped at 0.
            return Math.max(0, SystemClock.elapsedRealtime() - startTimeMs);
        }

        return durationMs;
    }

    public void cancelRecording () {
        setSelected(false);
        willCancel = false;
        // Only an active recording is discarded and reported through onError; otherwise this just
        // clears the pressed state and the cancel flag.
        if (recording) {
            durationMs = getRecordingDurationMs();
            recording = false;
            try {
                session.cancel();
            } catch (RuntimeException e) {
                // 取消失败时忽略
            } finally {
                if (listener != null) {
                    listener.onError();
                }
            }
        }
    }

    public final void stopRecording() {
        setSelected(false);
        if (!recording) {
            return;
        }
        // A recording marked for cancel on release is discarded, not saved.
        if (willCancel) {
            cancelRecording();
            return;
        }
        // The duration is frozen before recording is cleared, because the getter reads the clock
        // only while recording is true.
        durationMs = getRecordingDurationMs();
        recording = false;
        try {
            session.stop();
        } catch (RuntimeException e) {
            // A failed stop also runs cancel so the session resets, and is then reported as an
            // error instead of a finish.
            try {
                session.cancel();
            } catch (RuntimeException ignored) {
            }
            listener.onError();
            return;
        }
        listener.onFinish();
    }

    @Override
    public void onDetachedFromWindow() {
        cancelRecording();
        super.onDetachedFromWindow();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != VISIBLE) {
            cancelRecording();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!hasWindowFocus) {
            cancelRecording();
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener, no event is consumed, so no recording can start.
        if (!isEnabled() || listener == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Discards any recording left over from an earlier gesture before a new one
                // begins.
                cancelRecording();
                willCancel = false;
                durationMs = 0;
                downY = event.getY();
                // When canStart refuses, the event is still consumed but nothing is recorded.
                if (!listener.canStart()) {
                    break;
                }
                setSelected(true);
                listener.onStart();
                try {
                    session.start(listener.getFilePath());
                    // The clock starts only after the session starts, so a failed start never
                    // counts as recording.
                    startTimeMs = SystemClock.elapsedRealtime();
                    recording = true;

                    listener.onRecordingBegan();
                } catch (RuntimeException e) {
                    recording = false;
                    try {
                        session.cancel();
                    } catch (RuntimeException ignored) {
                    }
                    setSelected(false);
                    listener.onError();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!recording) {
                    break;
                }
                // Y grows downward, so a drag 150 px or more above the press point marks cancel;
                // dragging back below that point clears the mark.
                willCancel = downY - event.getY() >= 150;
                if (willCancel) {
                    listener.onWillCancel();
                } else {
                    listener.onStart();
                }
                break;
            case MotionEvent.ACTION_UP:
                stopRecording();
                // Keeps click and accessibility handling working after touch handling is
                // overridden.
                performClick();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelRecording();
                break;
            default:
                break;
        }

        return true;
    }

    public void finish() {
        stopRecording();
    }

    public void setRecordAudioListener(RecordAudioListener listener) {
        // The old listener is told through onError about any recording it owned before the new one
        // takes over.
        cancelRecording();
        this.listener = listener;
    }

    public interface RecordAudioListener {
        boolean onFinish();
        boolean onError();
        boolean canStart();
        void onRecordingBegan();
        void onStart();
        void onWillCancel();
        String getFilePath();
    }

    public interface RecordSession {
        void start(String filePath);

        void stop();

        void cancel();
    }
}
