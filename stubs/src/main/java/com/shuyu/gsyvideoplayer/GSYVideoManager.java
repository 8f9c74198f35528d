// Stand-in for the player manager of the GSY video player, which no registry serves (checked on
// Maven Central). It holds the one MediaPlayer that plays in the app's player views, with only
// what the project and the stand-in views use: pause, resume, the display surface, the buffered
// percentage and releasing. Nothing in the project hands it a source yet, so it holds none until
// a player is given one.
package com.shuyu.gsyvideoplayer;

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
}
