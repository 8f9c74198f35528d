// Stand-in for the base player view of the GSY video player, which no registry serves (checked on
// Maven Central). It keeps only what the project's VideoPlayer uses: it inflates the subclass's
// layout, finds the library's standard views in it (start, thumb, loading, surface_container),
// shows them per play state, and puts a TextureView in the surface container that reports frames.
// setUp and startPlayLogic prepare a source; playing and pausing go to GSYVideoManager's MediaPlayer; there is no seek bar, full screen or
// volume/brightness drag, so their flags stay false.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.R;

public abstract class GSYBaseVideoPlayer extends FrameLayout {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_ERROR = 7;

    /** Fed every touch on the player when set. */
    protected GestureDetector gestureDetector;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected boolean mHadPrepared;
    protected RelativeLayout mThumbImageViewLayout;
    protected View mLoadingProgressBar;
    protected View mStartButton;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    private Surface surface;

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    public void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        mStartButton = findViewById(R.id.start);
        mThumbImageViewLayout = findViewById(R.id.thumb);
        mLoadingProgressBar = findViewById(R.id.loading);
        TextureView texture = new TextureView(context);
        texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private Surface surface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                GSYBaseVideoPlayer.this.surface = surface;
                getGSYVideoManager().setDisplay(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                getGSYVideoManager().setDisplay(null);
                GSYBaseVideoPlayer.this.surface = null;
                surface.release();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                onSurfaceUpdated(surface);
            }
        });
        ((ViewGroup) findViewById(R.id.surface_container)).addView(texture);
        mStartButton.setOnClickListener(v -> togglePlaying());
        setOnTouchListener((v, event) -> {
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(event);
            }
            return gestureDetector != null;
        });
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    /** A double tap pauses a playing video and resumes a paused one. */
    protected void touchDoubleUp(MotionEvent e) {
        togglePlaying();
    }

    /** A single tap shows or hides the start button. */
    protected void onClickUiToggle(MotionEvent e) {
        setViewShowState(mStartButton, mStartButton.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
    }

    /** Copies the play state from one player view to another. */
    public void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        to.mHadPrepared = from.mHadPrepared;
        to.setStateAndUi(from.mCurrentState);
    }

    public void setStateAndUi(int state) {
        mCurrentState = state;
        boolean loading = state == CURRENT_STATE_PREPAREING || state == CURRENT_STATE_PLAYING_BUFFERING_START;
        setViewShowState(mLoadingProgressBar, loading ? VISIBLE : INVISIBLE);
        setViewShowState(mStartButton, loading ? INVISIBLE : VISIBLE);
        setViewShowState(mThumbImageViewLayout, state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_ERROR
                ? VISIBLE : INVISIBLE);
        updateStartImage();
    }

    /** The stand-in has no progress bar to show the buffered part on. */
    public void onBufferingUpdate(int percent) {
    }

    /** Called for each frame drawn on the surface. */
    public void onSurfaceUpdated(Surface surface) {
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected abstract void updateStartImage();

    /** The source to play (a local path or an address); the other two arguments change nothing here. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        return true;
    }

    /** Prepares the source set up and plays it once prepared. */
    public void startPlayLogic() {
        setStateAndUi(CURRENT_STATE_PREPAREING);
        getGSYVideoManager().prepare(mUrl, surface, new GSYVideoManager.PlayListener() {
            @Override
            public void onPrepared() {
                mHadPrepared = true;
                setStateAndUi(CURRENT_STATE_PLAYING);
            }

            @Override
            public void onCompletion() {
                setStateAndUi(CURRENT_STATE_NORMAL);
            }

            @Override
            public void onError() {
                setStateAndUi(CURRENT_STATE_ERROR);
            }
        });
    }

    private void togglePlaying() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            getGSYVideoManager().pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            getGSYVideoManager().start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }
}
