/*
 * Renders an emoji string onto a square bitmap with the system font and caches the bitmap by
 * string in a concurrent map, so most strings are drawn only once. Each call wraps the shared
 * bitmap in a new drawable.
 */
package com.ixvafen.base.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import com.ixvafen.base.utils.AndroidUtilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 把表情字符用系统表情字体画成图，画过的按字符缓存。
 */
public class EmojiManager {
    private static final EmojiManager instance = new EmojiManager();
    private final Map<String, Bitmap> cache = new ConcurrentHashMap<>();

    private EmojiManager() {
    }

    public static EmojiManager getInstance() {
        return instance;
    }

    public Drawable getDrawable(Context context, String text) {
        if (text == null || text.isEmpty()) return null;
        Bitmap bitmap = cache.get(text);
        if (bitmap == null) {
            // The text size is 80% of the box to leave a margin: a 90-pixel box gets 72-pixel
            // text.
            int size = AndroidUtilities.dp(30f);
            TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(size * 0.8f);
            paint.setTextAlign(Paint.Align.CENTER);
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // 以字的上下边界居中
            float baseline = size / 2f - (metrics.ascent + metrics.descent) / 2f;
            new Canvas(bitmap).drawText(text, size / 2f, baseline, paint);
            cache.put(text, bitmap);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
