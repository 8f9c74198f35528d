/*
 * A bold, centred text view for the letter bubble. When XML or style gives no background, it
 * builds an accent-coloured oval, which is a circle only if layout gives equal width and height.
 * Text colour is always set to the on-accent colour, replacing any value from attributes.
 */
package com.ixvafen.base.ui.views.sidebar;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.ixvafen.base.ui.R;

/** Big letter in an accent circle, shown beside the side bar while a letter is touched. */
public class QuickSideBarTipsView extends AppCompatTextView {

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, @Nullable AttributeSet attrs) {
        // Passes textViewStyle as the default style, so the usual text appearance applies when
        // inflated without a style.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public QuickSideBarTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A background from attributes or style is kept; the oval is only a fallback.
        if (getBackground() == null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(ContextCompat.getColor(context, R.color.views_accent));
            setBackground(circle);
        }
        setTextColor(ContextCompat.getColor(context, R.color.views_on_accent));
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
    }
}
