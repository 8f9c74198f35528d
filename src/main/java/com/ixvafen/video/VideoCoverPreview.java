/*
 * Holds downscaled copies of cover images so a url's cover can be taken back once. remember
 * renders the ImageView's current drawable into a bitmap of at most 512 pixels per side, and take
 * removes and returns it.
 */
package com.ixvafen.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.LruCache;
import android.widget.ImageView;

/** Keeps a few scaled-down cover bitmaps, each to be taken once. */
public final class VideoCoverPreview {

    /**
     * The default entry size is 1, so at most two previews are kept, and the least recently used
     * one is evicted.
     */
    private static final LruCache<String, Bitmap> PREVIEWS = new LruCache<>(2);

    private VideoCoverPreview() {
    }

    public static void remember(String url, ImageView cover) {
        Drawable drawable = cover.getDrawable();
        if (drawable == null) return;
        // Hardware bitmaps cannot be drawn into a software Canvas, so they are first copied to
        // ARGB_8888.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && drawable instanceof BitmapDrawable
                && ((BitmapDrawable) drawable).getBitmap().getConfig() == Bitmap.Config.HARDWARE) {
            Bitmap copy = ((BitmapDrawable) drawable).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
            if (copy == null) return;
            drawable = new BitmapDrawable(cover.getResources(), copy);
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) return;
        // For example, 1920×1080 gives scale 512/1920 ≈ 0.267 and a 512×288 preview. Images
        // already within 512 keep their size.
        float scale = Math.min(1f, 512f / Math.max(width, height));
        Bitmap preview = Bitmap.createBitmap(Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), Bitmap.Config.ARGB_8888);
        Rect bounds = new Rect(drawable.getBounds());
        try {
            drawable.setBounds(0, 0, preview.getWidth(), preview.getHeight());
            drawable.draw(new Canvas(preview));
        } finally {
            // Restores the drawable's bounds, because the ImageView still displays this drawable.
            drawable.setBounds(bounds);
        }
        PREVIEWS.put(url, preview);
    }

    public static Bitmap take(String url) {
        // Removing the entry means each preview can be taken only once.
        return url == null ? null : PREVIEWS.remove(url);
    }
}
