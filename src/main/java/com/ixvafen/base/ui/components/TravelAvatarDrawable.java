/*
 * A drawable that fixes its initial and fill colour once in the constructor and only paints them
 * in draw. Alpha and colour filters apply to both paints. The fill is a plain rectangle over the
 * whole bounds.
 */
package com.ixvafen.base.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Travel-style placeholder avatar: a fill colour picked from the name (groups and nameless
 * channels get fixed ones) with the name's first character centred on it.
 */
public class TravelAvatarDrawable extends Drawable {
    private static final int[] COLORS = {0xFF5B8DEF, 0xFF3DB39E, 0xFFF5A623, 0xFFE86A5C, 0xFF7B68EE, 0xFF4A90D9};

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String initial;

    public TravelAvatarDrawable(Context context, @Nullable String name, boolean group) {
        // Cuts at the first code point rather than the first char, so a character outside the BMP
        // is not split; a null or empty name gives an empty initial.
        initial = TextUtils.isEmpty(name) ? "" : name.substring(0, name.offsetByCodePoints(0, 1));
        // The group flag takes priority over the name. For example, a hash of -7 gives -7 % 6 =
        // -1, and Math.abs makes that index 1, so the index always falls between 0 and 5.
        fill.setColor(group ? 0xFF7B68EE : TextUtils.isEmpty(name) ? 0xFFC7CED6
                : COLORS[Math.abs(name.hashCode() % COLORS.length)]);
        text.setColor(Color.WHITE);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawRect(bounds, fill);
        if (initial.isEmpty()) return;
        // The text size scales with the bounds at 45% of the height, so 100 px bounds give 45 px
        // text.
        text.setTextSize(bounds.height() * 0.45f);
        // Because ascent is negative, subtracting the average of descent and ascent moves the
        // baseline down so the glyphs are vertically centred.
        float baseline = bounds.exactCenterY() - (text.descent() + text.ascent()) / 2;
        canvas.drawText(initial, bounds.exactCenterX(), baseline, text);
    }

    @Override
    public void setAlpha(int alpha) {
        fill.setAlpha(alpha);
        text.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        fill.setColorFilter(colorFilter);
        text.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because setAlpha can make both paints see-through.
        return PixelFormat.TRANSLUCENT;
    }
}
