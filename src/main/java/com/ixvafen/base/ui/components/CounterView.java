/*
 * A badge text view that gives itself a default look in its constructor while keeping what a
 * layout or style already set.
 */
package com.ixvafen.base.ui.components;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.ixvafen.base.ui.R;

/** Count badge: its text (the count) in white on a red pill. */
public class CounterView extends AppCompatTextView {

    public CounterView(Context context) {
        this(context, null);
    }

    public CounterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CounterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // A background from XML or a style is kept; only a missing one is replaced.
        if (getBackground() == null) {
            GradientDrawable pill = new GradientDrawable();
            pill.setColor(ContextCompat.getColor(context, R.color.views_badge));
            // A radius far beyond half the height rounds the ends fully, giving a pill at any
            // size.
            pill.setCornerRadius(100 * density);
            setBackground(pill);
        }
        setTextColor(ContextCompat.getColor(context, R.color.views_on_accent));
        setGravity(Gravity.CENTER);
        // The 18dp minimums keep even a short count at least that size in each direction.
        setMinWidth(Math.round(18 * density));
        setMinHeight(Math.round(18 * density));
        // Horizontal padding of 5dp is added only when neither side has any, so longer counts
        // widen the pill evenly.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            int pad = Math.round(5 * density);
            setPadding(pad, getPaddingTop(), pad, getPaddingBottom());
        }
    }
}
