// Stand-in for the image view of a vector-animation renderer that no registry serves. It keeps
// only what the project's callers use: setAnimation, setAutoRepeat and playAnimation. Nothing
// animates; the view shows the (blank) drawable at its size.
package org.telegram.ui.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RLottieImageView extends ImageView {

    public RLottieImageView(Context context) {
        super(context);
    }

    public RLottieImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RLottieImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimation(RLottieDrawable drawable) {
        setImageDrawable(drawable);
    }

    /** Accepted for callers; the stand-in has no frames to repeat. */
    public void setAutoRepeat(boolean autoRepeat) {
    }

    /** Accepted for callers; the stand-in has no frames to play. */
    public void playAnimation() {
    }
}
