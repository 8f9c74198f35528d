// Stand-in for the player manager of the GSY video player, which no registry serves (checked on
// Maven Central). It holds the one MediaPlayer that plays in the app's player views, with only
// what the project and the stand-in views use: pause, resume, the display surface, the buffered
// percentage, releasing, and preparing a source that a player view was set up with.
package com.shuyu.gsyvideoplayer;

import java.io.IOException;

import android.media.MediaPlayer;
import android.view.Surface;

public class GSYVideoManager {

    private static GSYVideoManager instance;

    private MediaPlayer mediaPlayer;
    private int bufferedPercentage;

    public static synchronized GSYVideoManager instance() {
        if (instance == null) {
            instance = new GSYVideoManager();
        }
        return instance;
    }

    /** Stops and frees the playing video, if any. */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        if (manager.mediaPlayer != null) {
            manager.mediaPlayer.release();
            manager.mediaPlayer = null;
        }
        manager.bufferedPercentage = 0;
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void setDisplay(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    /** What a prepared source reports back to the player view (on the main thread). */
    public interface PlayListener {
        void onPrepared();

        void onCompletion();

        void onError();
    }

    /** Releases any earlier video, then prepares url (a path or an http(s) address) and starts it once prepared. */
    public void prepare(String url, Surface surface, PlayListener listener) {
        releaseAllVideos();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            mp.start();
            listener.onPrepared();
        });
        player.setOnCompletionListener(mp -> listener.onCompletion());
        player.setOnErrorListener((mp, what, extra) -> {
            listener.onError();
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> bufferedPercentage = percent);
        try {
            player.setDataSource(url);
            if (surface != null) player.setSurface(surface);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            listener.onError();
        }
    }
}
