/*
 * Extends a standard video player so that, from preparing until the first frame reaches the
 * surface and during mid-playback buffering, the cover image and spinner stay visible, the start
 * button is hidden and a text view shows the buffered percentage. State changes, surface updates
 * and window attach all end in syncLoadingUi, which also starts a runnable that polls the buffered
 * percentage every 300 ms while loading. setViewShowState overrides the parent's visibility
 * requests so they cannot undo this. A custom gesture detector adds a long-press callback, and
 * cloneParams carries the first-frame flag, callback and text over to a cloned player.
 */
package com.ixvafen.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class VideoPlayer extends StandardGSYVideoPlayer {
    public interface ILongClick { void onLongClick(); }

    private TextView bufferingText;
    private boolean firstFrameRendered;

    /**
     * Reposts itself only while loading and attached, so the chain ends by itself once either
     * check fails; syncLoadingUi removes any pending copy before posting, which keeps a single
     * chain running.
     */
    private final Runnable bufferingProgress = new Runnable() {
        @Override
        public void run() {
            if (isLoadingVideo() && isAttachedToWindow()) {
                updateBufferingText(getGSYVideoManager().getBufferedPercentage());
                postDelayed(this, 300);
            }
        }
    };

    private ILongClick iLongClick;

    public VideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPlayer(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_normal;
    }

    @Override
    public void init(Context context) {
        // Posting defers building the detector until after super.init below has finished, so this
        // assignment comes after anything the parent's init does.
        post(new Runnable() {
            @Override
            public void run() {
                gestureDetector = new GestureDetector(getContext().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent event) {
                        touchDoubleUp(event);
                        return super.onDoubleTap(event);
                    }

                    @Override
                    public void onLongPress(MotionEvent event) {
                        super.onLongPress(event);
                        if (iLongClick != null) {
                            iLongClick.onLongClick();
                        }
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent event) {
                        // Taps that ended a seek, volume or brightness drag do not toggle the
                        // controls.
                        if (!mChangePosition && !mChangeVolume && !mBrightness) {
                            onClickUiToggle(event);
                        }
                        return super.onSingleTapConfirmed(event);
                    }
                });
            }
        });
        super.init(context);
        // Looked up only after super.init; until then updateBufferingText sees null and does
        // nothing.
        bufferingText = findViewById(R.id.video_buffering_text);
    }

    @Override
    public void cloneParams(GSYBaseVideoPlayer from, GSYBaseVideoPlayer to) {
        super.cloneParams(from, to);
        if (from instanceof VideoPlayer && to instanceof VideoPlayer) {
            VideoPlayer source = (VideoPlayer) from;
            VideoPlayer target = (VideoPlayer) to;
            // Without the flag, waitingForFirstFrame on the target would bring the cover and
            // spinner back over a video that is already playing.
            target.firstFrameRendered = source.firstFrameRendered;
            target.iLongClick = source.iLongClick;
            if (source.bufferingText != null && target.bufferingText != null) {
                target.bufferingText.setText(source.bufferingText.getText());
            }
            target.syncLoadingUi();
        }
    }

    @Override
    public void setStateAndUi(int state) {
        // A reset or new preparation clears the flag and shows the plain buffering label, so the
        // next playback waits for its own first frame.
        if (state == CURRENT_STATE_NORMAL || state == CURRENT_STATE_PREPAREING) {
            firstFrameRendered = false;
            updateBufferingText(0);
        }
        super.setStateAndUi(state);
        // Runs after the parent's update so the loading visibility has the last word.
        syncLoadingUi();
    }

    @Override
    public void onBufferingUpdate(int percent) {
        super.onBufferingUpdate(percent);
        // Posted so the text change runs later on the view's message queue rather than inside the
        // callback.
        post(() -> updateBufferingText(percent));
    }

    @Override
    public void onSurfaceUpdated(Surface surface) {
        super.onSurfaceUpdated(surface);
        // The mHadPrepared check keeps surface updates before preparation from counting as the
        // first frame.
        if (!firstFrameRendered && mHadPrepared) {
            firstFrameRendered = true;
            mThumbImageViewLayout.setVisibility(INVISIBLE);
            syncLoadingUi();
        }
    }

    @Override
    public void setViewShowState(View view, int visibility) {
        // Example: in PREPAREING with no frame yet, a request to hide the cover or spinner becomes
        // VISIBLE and a request to show the start button becomes INVISIBLE.
        if ((view == mThumbImageViewLayout && waitingForFirstFrame())
                || (view == mLoadingProgressBar && isLoadingVideo())) {
            visibility = VISIBLE;
        } else if (view == mStartButton && isLoadingVideo()) {
            visibility = INVISIBLE;
        }
        super.setViewShowState(view, visibility);
    }

    @Override
    public void updateStartImage() {
        // Only PLAYING shows the pause icon; every other state, error included, shows the play
        // icon.
        if (mStartButton instanceof ImageView) {
            ImageView startButton = (ImageView) mStartButton;
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                startButton.setImageResource(com.shuyu.gsyvideoplayer.R.drawable.video_click_pause_selector);
            } else if (mCurrentState == CURRENT_STATE_ERROR) {
                startButton.setImageResource(com.shuyu.gsyvideoplayer.R.drawable.video_click_play_selector);
            } else {
                startButton.setImageResource(com.shuyu.gsyvideoplayer.R.drawable.video_click_play_selector);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the poller so it does not keep a pending post on a detached view.
        removeCallbacks(bufferingProgress);
        super.onDetachedFromWindow();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the poller that detach removed if loading is still under way.
        syncLoadingUi();
    }

    public void setLongClick(ILongClick iLongClick) {
        this.iLongClick = iLongClick;
    }

    private boolean isLoadingVideo() {
        // True before the first frame or during a buffering pause after it.
        return waitingForFirstFrame() || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START;
    }

    private boolean waitingForFirstFrame() {
        // Example: state PLAYING with the flag false gives true; once onSurfaceUpdated sets the
        // flag, false in every state.
        return !firstFrameRendered && (mCurrentState == CURRENT_STATE_PREPAREING
                || mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START);
    }

    private void syncLoadingUi() {
        // Views may not be bound yet when this runs early.
        if (mLoadingProgressBar == null) {
            return;
        }
        mLoadingProgressBar.setVisibility(isLoadingVideo() ? VISIBLE : INVISIBLE);
        if (waitingForFirstFrame()) {
            // Only forces the cover visible; hiding it is left to onSurfaceUpdated.
            mThumbImageViewLayout.setVisibility(VISIBLE);
        }
        if (isLoadingVideo()) {
            mStartButton.setVisibility(INVISIBLE);
        }
        // May run from the super constructor before the field is initialized
        if (bufferingProgress != null) {
            removeCallbacks(bufferingProgress);
            if (isLoadingVideo() && isAttachedToWindow()) {
                post(bufferingProgress);
            }
        }
    }

    private void updateBufferingText(int percent) {
        if (bufferingText == null) {
            return;
        }
        // Example: 0 or less shows the plain label, 57 shows the percent text with 57, and 120 is
        // clamped to 100.
        bufferingText.setText(percent > 0
                ? getContext().getString(R.string.video_buffering_percent, Math.min(percent, 100))
                : getContext().getString(R.string.video_buffering));
    }
}
