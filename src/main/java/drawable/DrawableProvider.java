/*
 * Contract for any object that can supply an Android Drawable on request.
 */
package drawable;

import android.graphics.drawable.Drawable;

public interface DrawableProvider {
    Drawable getDrawable();
}
