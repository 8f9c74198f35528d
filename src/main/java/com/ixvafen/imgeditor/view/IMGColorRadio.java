/*
 * Radio button that draws only a dot in its tint colour and, while checked, a white ring.
 * super.onDraw is not called, so neither the text nor the default button graphic appears.
 */
package com.ixvafen.imgeditor.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

/**
 * One pen colour: a dot filled with the button's tint colour ({@code android:buttonTint}, white
 * if none), with a white ring around it while checked.
 */
public class IMGColorRadio extends AppCompatRadioButton {

    /**
     * Its colour is set on every draw from the current tint.
     */
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IMGColorRadio(Context context) {
        this(context, null);
    }

    public IMGColorRadio(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public IMGColorRadio(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ring.setStyle(Paint.Style.STROKE);
        // The ring is 2 dp wide, for example 4 px at density 2.
        ring.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        ring.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ColorStateList tint = CompoundButtonCompat.getButtonTintList(this);
        fill.setColor(tint != null ? tint.getDefaultColor() : Color.WHITE);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius keeps the ring's stroke inside the view. A 48x40 view at density 2 gives 20 -
        // 4 = 16, so the ring's outer edge lies at 18 and the dot's radius is 9.6.
        float radius = Math.min(getWidth(), getHeight()) / 2f - ring.getStrokeWidth();
        canvas.drawCircle(cx, cy, radius * 0.6f, fill);
        if (isChecked()) {
            canvas.drawCircle(cx, cy, radius, ring);
        }
    }
}
