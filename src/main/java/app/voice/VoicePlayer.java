/*
 * Plays one local audio file at a time through a pluggable media backend and reports progress,
 * pause, stop, completion and errors to registered listeners. play wraps each backend in a Track
 * and prepares it asynchronously. Backend callbacks and progress ticks compare their track against
 * current, so events from a replaced track are ignored. While the current track is prepared and
 * active, a runnable on the main-looper handler reports progress every 100 ms. Listener dispatch
 * iterates over a copy and re-checks membership, so a listener removed during a callback is
 * skipped.
 */
package app.voice;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VoicePlayer {
    public interface ErrorListener {
        void onError(String message);
    }

    public interface PlayerListener {
        void onProgress(String id, float progress);

        void onPaused(String id, float progress);

        void onStopped(String id);

        void onCompleted(String id);
    }

    public interface MediaBackend {
        void setCallbacks(Runnable prepared, Runnable completion, Runnable error);

        void setSource(String path) throws IOException;

        void start();

        void pause();

        int position();

        int getDuration();

        boolean isPlaying();

        void release();
    }

    public interface PlayerFactory {
        MediaBackend create();
    }

    public final PlayerFactory factory;

    /**
     * The track being prepared or played; it is null after stop, completion or error.
     */
    public Track current;

    public final List<PlayerListener> listeners = new ArrayList<>();

    /**
     * Set by each play call that does not resume the current track, even when the file check then
     * fails. It is never cleared.
     */
    public String currentId;

    public ErrorListener errorListener;

    public final Handler handler = new Handler(Looper.getMainLooper());

    public VoicePlayer() {
        this(() -> new AndroidMediaPlayer());
    }

    public VoicePlayer(PlayerFactory factory) {
        this.factory = factory;
    }

    public static VoicePlayer getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Null and duplicates are ignored, so repeated attach callbacks register a listener only once.
     */
    public void addListener(PlayerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public String getPlayingId() {
        return current == null ? null : current.id;
    }

    public boolean isPlaying() {
        // Reports false before preparation and while paused, without asking the backend. A backend
        // exception is handled as a playback error.
        if (current == null || !current.prepared || !current.active) {
            return false;
        }
        try {
            return current.backend.isPlaying();
        } catch (RuntimeException e) {
            handleError(current);
            return false;
        }
    }

    public void play(String filePath, String id) {
        // Replaying the same id and path resumes instead of restarting. If preparation is still
        // pending, setting active lets markPrepared start playback once the track is ready.
        if (current != null
                && Objects.equals(current.id, id)
                && Objects.equals(current.path, filePath)) {
            current.active = true;
            if (current.prepared) {
                startTrack(current);
            }
            return;
        }
        // Ending the old track first sends its listeners onStopped before the new one begins.
        stop();
        currentId = id;
        // A missing, non-regular or empty file reports an error without creating a track.
        if (TextUtils.isEmpty(filePath)
                || !new File(filePath).isFile()
                || new File(filePath).length() == 0) {
            notifyError("语音文件不存在");
            return;
        }
        final Track track;
        try {
            MediaBackend backend = factory.create();
            track = new Track(backend, id, filePath);
        } catch (RuntimeException e) {
            notifyError("语音播放失败");
            return;
        }
        // current is set before the callbacks are wired, so a prepare, completion or error
        // callback for this track passes the current == track checks.
        current = track;
        // Each track keeps its own runnable, so removeCallbacks cancels only that track's ticks.
        track.progressTask = () -> runProgressTask(track);
        try {
            track.backend.setCallbacks(
                    () -> onPrepared(track),
                    () -> onCompletion(track),
                    () -> onError2(track));
            track.backend.setSource(filePath);
        } catch (IOException | RuntimeException e) {
            handleError(track);
        }
    }

    public void pause2() {
        Track track = current;
        if (track == null) {
            return;
        }
        // Clearing active before preparation finishes stops markPrepared from starting playback. A
        // later play with the same id and path resumes it.
        track.active = false;
        handler.removeCallbacks(track.progressTask);
        float progress = 0f;
        try {
            if (track.prepared) {
                track.backend.pause();
                progress = progressOf(track);
            }
        } catch (RuntimeException e) {
            handleError(track);
            return;
        }
        for (PlayerListener listener : new ArrayList<>(listeners)) {
            if (listeners.contains(listener)) {
                listener.onPaused(track.id, progress);
            }
        }
    }

    public void stop() {
        Track track = current;
        if (track == null) {
            return;
        }
        releaseTrack(track);
        for (PlayerListener listener : new ArrayList<>(listeners)) {
            if (listeners.contains(listener)) {
                listener.onStopped(track.id);
            }
        }
    }

    public final void markPrepared(Track track) {
        if (current != track) {
            return;
        }
        track.prepared = true;
        if (track.active) {
            startTrack(track);
        }
    }

    public final void startTrack(Track track) {
        if (current != track) {
            return;
        }
        try {
            track.backend.start();
            // Removing any pending tick first keeps a single tick chain when start is called again
            // on resume.
            handler.removeCallbacks(track.progressTask);
            handler.post(track.progressTask);
        } catch (RuntimeException e) {
            handleError(track);
        }
    }

    public final void onProgressTick(Track track) {
        if (current != track || !track.prepared || !track.active) {
            return;
        }
        float progress;
        try {
            progress = progressOf(track);
        } catch (RuntimeException e) {
            handleError(track);
            return;
        }
        for (PlayerListener listener : new ArrayList<>(listeners)) {
            // A listener may pause or stop playback from its callback; the remaining listeners are
            // then skipped and no tick is rescheduled.
            if (current != track || !track.active) {
                return;
            }
            if (listeners.contains(listener)) {
                listener.onProgress(track.id, progress);
            }
        }
        if (current == track && track.active) {
            // Reschedules itself every 100 ms until the track is paused, replaced or released.
            handler.postDelayed(track.progressTask, 100L);
        }
    }

    public final void runProgressTask(Track track) {
        onProgressTick(track);
    }

    public final void onPrepared(Track track) {
        markPrepared(track);
    }

    public final void onCompletion(Track track) {
        handleCompletion(track);
    }

    public final void onError2(Track track) {
        handleError(track);
    }

    /**
     * Fraction of the track played, clamped to 0..1. For example, position 2500 ms of 10000 ms
     * gives 0.25. A zero or negative duration yields 0.
     */
    public final float progressOf(Track track) {
        int duration = track.backend.getDuration();
        if (duration > 0) {
            return Math.max(0f, Math.min(1f, (float) track.backend.position() / duration));
        }
        return 0f;
    }

    public final void handleCompletion(Track track) {
        if (current != track) {
            return;
        }
        releaseTrack(track);
        for (PlayerListener listener : new ArrayList<>(listeners)) {
            if (listeners.contains(listener)) {
                listener.onCompleted(track.id);
            }
        }
    }

    public final void handleError(Track track) {
        if (current != track) {
            return;
        }
        releaseTrack(track);
        for (PlayerListener listener : new ArrayList<>(listeners)) {
            if (listeners.contains(listener)) {
                listener.onStopped(track.id);
            }
        }
        notifyError("语音播放失败");
    }

    /**
     * Clears current only if it still points at this track, then cancels its ticks and releases
     * the backend. Release failures are ignored so callers still go on to notify listeners.
     */
    public final void releaseTrack(Track track) {
        if (current == track) {
            current = null;
        }
        handler.removeCallbacks(track.progressTask);
        try {
            track.backend.release();
        } catch (RuntimeException ignored) {
        }
    }

    public final void notifyError(String message) {
        if (errorListener != null) {
            errorListener.onError(message);
        }
    }

    /**
     * The last id passed to a non-resuming play. After stop, or after a failed file check, it can
     * differ from getPlayingId.
     */
    public String getCurrentId() {
        return currentId;
    }

    public static final class Track {
        public final MediaBackend backend;

        public final String id;

        public final String path;

        public boolean active = true;

        public boolean prepared;

        public Runnable progressTask;

        public Track(MediaBackend backend, String id, String path) {
            this.backend = backend;
            this.id = id;
            this.path = path;
        }
    }

    public static final class AndroidMediaPlayer implements MediaBackend {
        public final MediaPlayer player = new MediaPlayer();

        @Override
        public void setCallbacks(Runnable prepared, Runnable completion, Runnable error) {
            player.setOnPreparedListener(mp -> prepared.run());
            player.setOnCompletionListener(mp -> completion.run());
            // Returning true marks the error as handled, so MediaPlayer does not also invoke the
            // completion listener.
            player.setOnErrorListener((mp, what, extra) -> {
                error.run();
                return true;
            });
        }

        @Override
        public void setSource(String path) throws IOException {
            player.setDataSource(path);
            // Preparation is asynchronous; the prepared callback later marks the track ready and
            // may start it.
            player.prepareAsync();
        }

        @Override
        public void start() {
            player.start();
        }

        @Override
        public void pause() {
            player.pause();
        }

        @Override
        public int position() {
            return player.getCurrentPosition();
        }

        @Override
        public int getDuration() {
            return player.getDuration();
        }

        @Override
        public boolean isPlaying() {
            return player.isPlaying();
        }

        @Override
        public void release() {
            player.release();
        }
    }

    /**
     * The instance is created when getInstance first touches this holder class, and it uses the
     * default MediaPlayer backend.
     */
    public abstract static class SingletonHolder {
        public static final VoicePlayer INSTANCE = new VoicePlayer();
    }
}
