// Stand-in for the crop view of the image-cropper library (served as
// com.vanniktech:android-image-cropper, whose AndroidX needs are newer than the set aapt links here).
// It keeps only what the project's callers use (KbxxCropImageActivity and act_cut_img_layout's
// binding): it loads a picture from a URI, shows it with the crop window outlined, rotates it, and
// crops the largest centred window of the set aspect ratio, scaled to fit inside the requested size
// and written to the given URI. The window cannot be dragged.
package com.canhub.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends ImageView {

    public enum RequestSizeOptions { RESIZE_INSIDE }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Uri uriContent;
        private final Exception error;

        CropResult(Uri uriContent, Exception error) {
            this.uriContent = uriContent;
            this.error = error;
        }

        public boolean isSuccessful() {
            return error == null;
        }

        public Uri getUriContent() {
            return uriContent;
        }
    }

    /** Decoded pictures are sampled down until their longer side is below this. */
    private static final int MAX_SIDE = 2048;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private int aspectX = 1;
    private int aspectY = 1;
    private boolean fixedAspectRatio;
    private OnSetImageUriCompleteListener onSetImageUriComplete;
    private OnCropImageCompleteListener onCropImageComplete;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        frame.setColor(0xFFFFFFFF);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        fixedAspectRatio = fixAspectRatio;
        invalidate();
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        onSetImageUriComplete = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        onCropImageComplete = listener;
    }

    /** Decodes the picture on a worker thread; the listener hears of it on the main thread. */
    public void setImageUriAsync(Uri uri) {
        new Thread(() -> {
            Bitmap decoded = null;
            Exception error = null;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                options.inSampleSize = 1;
                while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    decoded = BitmapFactory.decodeStream(in, null, options);
                }
                if (decoded == null) {
                    throw new IllegalArgumentException("Cannot decode " + uri);
                }
            } catch (Exception e) {
                error = e;
            }
            Bitmap result = decoded;
            Exception failure = error;
            main.post(() -> {
                if (result != null) {
                    bitmap = result;
                    setImageBitmap(result);
                }
                if (onSetImageUriComplete != null) {
                    onSetImageUriComplete.onSetImageUriComplete(this, uri, failure);
                }
            });
        }).start();
    }

    /** Turns the picture clockwise by the given degrees. */
    public void rotateImage(int degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        setImageBitmap(bitmap);
    }

    /**
     * Crops, scales down to fit inside reqWidth x reqHeight, and writes the picture to
     * customOutputUri on a worker thread; the listener hears of it on the main thread.
     */
    public void croppedImageAsync(Bitmap.CompressFormat saveCompressFormat, int saveCompressQuality,
            int reqWidth, int reqHeight, RequestSizeOptions options, Uri customOutputUri) {
        Bitmap source = bitmap;
        Rect window = source == null ? null : cropWindow(source);
        new Thread(() -> {
            Exception error = null;
            try {
                if (source == null) {
                    throw new IllegalStateException("No image loaded");
                }
                Bitmap cropped = Bitmap.createBitmap(source, window.left, window.top, window.width(), window.height());
                float scale = Math.min(1f, Math.min((float) reqWidth / cropped.getWidth(),
                        (float) reqHeight / cropped.getHeight()));
                if (scale < 1f) {
                    cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                            Math.max(1, Math.round(cropped.getHeight() * scale)), true);
                }
                try (OutputStream out = getContext().getContentResolver().openOutputStream(customOutputUri)) {
                    if (out == null || !cropped.compress(saveCompressFormat, saveCompressQuality, out)) {
                        throw new IllegalStateException("Cannot write " + customOutputUri);
                    }
                }
            } catch (Exception e) {
                error = e;
            }
            CropResult result = new CropResult(error == null ? customOutputUri : null, error);
            main.post(() -> {
                if (onCropImageComplete != null) {
                    onCropImageComplete.onCropImageComplete(this, result);
                }
            });
        }).start();
    }

    /** The whole picture, or with a fixed ratio the largest centred window of that ratio. */
    private Rect cropWindow(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (fixedAspectRatio && aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                width = Math.max(1, (int) ((long) height * aspectX / aspectY));
            } else {
                height = Math.max(1, (int) ((long) width * aspectY / aspectX));
            }
        }
        int left = (source.getWidth() - width) / 2;
        int top = (source.getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF window = new RectF(cropWindow(bitmap));
        getImageMatrix().mapRect(window);
        window.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(window, frame);
    }
}
