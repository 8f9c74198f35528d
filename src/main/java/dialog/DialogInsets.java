/*
 * Reads the four background insets of a Material alert dialog from the theme, falling back to the
 * library's default dimensions, and wraps a drawable so it is drawn inside them. resolveInsets
 * returns a Rect whose left and right already hold the start and end insets mapped to physical
 * sides for the current layout direction, and insetDrawable passes that Rect's fields straight to
 * InsetDrawable.
 */
package dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;

import com.google.android.material.R;
import com.google.android.material.internal.ThemeEnforcement;

public abstract class DialogInsets {
    public static InsetDrawable insetDrawable(Drawable drawable, Rect rect) {
        return new InsetDrawable(drawable, rect.left, rect.top, rect.right, rect.bottom);
    }

    public static Rect resolveInsets(Context context, int defStyleAttr, int defStyleRes) {
        // The attribute set is null, so values come only from the theme, the default style
        // attribute and the style resource.
        TypedArray typedArray = ThemeEnforcement.obtainStyledAttributes(context, null, R.styleable.MaterialAlertDialog, defStyleAttr, defStyleRes);
        int start = typedArray.getDimensionPixelSize(R.styleable.MaterialAlertDialog_backgroundInsetStart,
                context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start));
        int top = typedArray.getDimensionPixelSize(R.styleable.MaterialAlertDialog_backgroundInsetTop,
                context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top));
        int end = typedArray.getDimensionPixelSize(R.styleable.MaterialAlertDialog_backgroundInsetEnd,
                context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end));
        int bottom = typedArray.getDimensionPixelSize(R.styleable.MaterialAlertDialog_backgroundInsetBottom,
                context.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom));
        // All four values are read before the recycle; the TypedArray must not be touched after
        // it.
        typedArray.recycle();
        // Right-to-left layouts swap the start and end insets.
        if (context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            int swap = end;
            end = start;
            start = swap;
        }
        // Example in RTL with start 24 and end 16: the swap gives Rect(16, top, 24, bottom), so
        // left holds the end inset.
        return new Rect(start, top, end, bottom);
    }
}
