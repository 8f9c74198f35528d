package com.ixvafen.imgeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;

/** Row of colour choices for the image editor's pen; one {@link IMGColorRadio} checked at a time. */
public class IMGColorGroup extends RadioGroup {

    public IMGColorGroup(Context context) {
        super(context);
    }

    public IMGColorGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IMGColorGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // RadioGroup has no three-argument constructor; the style attribute is not used.
        super(context, attrs);
    }
}
