// Stand-in for a vector-animation renderer that no registry serves (its real form is native code
// built from source). It keeps only what the project's callers use: the constructor they call.
// It draws nothing; it only reports the size it was made with.
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class RLottieDrawable extends Drawable {

    private final int width;
    private final int height;

    /**
     * @param rawRes the animation's raw resource (not read by the stand-in)
     * @param name cache name (not used)
     * @param precache whether frames would be cached ahead (not used)
     * @param colorReplacement colour pairs to swap (not used; may be null)
     */
    public RLottieDrawable(Context context, int rawRes, String name, int width, int height, boolean precache,
                           int[] colorReplacement) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
