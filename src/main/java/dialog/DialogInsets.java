package dialog;

import materialres.Dimens;
import materialres.Styleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

import com.google.android.material.internal.a0_2;

public abstract class DialogInsets {
    /**
     * The Rect is read in physical left, top, right, bottom order. Start and end were already
     * mapped by resolveInsets.
     */
    public static InsetDrawable insetDrawable(Drawable drawable, Rect rect) {
        return new InsetDrawable(drawable, rect.left, rect.top, rect.right, rect.bottom);
    }

    public static Rect resolveInsets(Context context, int n2, int n3) {
        // Each inset comes from the style when set there. Otherwise it falls back to the matching
        // dimension resource.
        TypedArray typedArray = a0_2.i(context, null, Styleables.dialog, n2, n3);
        int start = typedArray.getDimensionPixelSize(Styleables.dialogInsetStart,
                context.getResources().getDimensionPixelSize(Dimens.dialogInsetStart));
        int top = typedArray.getDimensionPixelSize(Styleables.dialogInsetTop,
                context.getResources().getDimensionPixelSize(Dimens.dialogInsetTop));
        int end = typedArray.getDimensionPixelSize(Styleables.dialogInsetEnd,
                context.getResources().getDimensionPixelSize(Dimens.dialogInsetEnd));
        int bottom = typedArray.getDimensionPixelSize(Styleables.dialogInsetBottom,
                context.getResources().getDimensionPixelSize(Dimens.dialogInsetBottom));
        // The TypedArray must not be read after recycle, so every value is taken first.
        typedArray.recycle();
        // Right-to-left layouts swap the start and end insets.
        if (context.getResources().getConfiguration().getLayoutDirection() == 1) {
            int swap = end;
            end = start;
            start = swap;
        }
        // After the swap, start holds the left inset and end the right one.
        return new Rect(start, top, end, bottom);
    }
}
