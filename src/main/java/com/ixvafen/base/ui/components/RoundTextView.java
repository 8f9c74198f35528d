/*
 * A text view that fills in a default rounded background and centred text in its constructor.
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

/** Text label on a rounded (4dp) accent background, unless the layout gives it a background. */
public class RoundTextView extends AppCompatTextView {

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RoundTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The background and text colour are set together only when the layout gave no background,
        // so a custom background keeps the layout's own text colour.
        if (getBackground() == null) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(ContextCompat.getColor(context, R.color.views_accent));
            shape.setCornerRadius(4 * getResources().getDisplayMetrics().density);
            setBackground(shape);
            setTextColor(ContextCompat.getColor(context, R.color.views_on_accent));
        }
        // Centring is applied in every case, overriding any gravity set in XML.
        setGravity(Gravity.CENTER);
    }
}
