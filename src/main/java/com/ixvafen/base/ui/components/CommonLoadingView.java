/*
 * A ProgressBar preset to spin without end.
 */
package com.ixvafen.base.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

/** Loading indicator: an indeterminate spinner. */
public class CommonLoadingView extends ProgressBar {

    public CommonLoadingView(Context context) {
        this(context, null);
    }

    public CommonLoadingView(Context context, @Nullable AttributeSet attrs) {
        // Falls back to the platform's progressBarStyle attribute, so creation from code gets the
        // default spinner look.
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public CommonLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set after super, so it overrides whatever the style attributes said.
        setIndeterminate(true);
    }
}
