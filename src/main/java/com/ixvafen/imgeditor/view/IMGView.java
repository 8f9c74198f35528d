/*
 * Holds the source image, a pixelated copy made once in the constructor, and a list of strokes
 * whose paths are in image coordinates. onSizeChanged builds the image-to-view matrix and its
 * inverse. onTouchEvent maps each touch back to image space, starts a stroke on down with a paint
 * fixed from the current mode and colour, and reshapes the stroke on move and up. onDraw and
 * render draw the same stroke list: onDraw through the matrix, render straight onto a copy of the
 * image at full size.
 */
package com.ixvafen.imgeditor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The image being edited, fitted in the view, with the strokes drawn on it in image coordinates: a doodle line, a
 * mosaic line (the image pixelated under the stroke), an arrow, a box or a circle dragged out.
 */
public class IMGView extends View {
    /**
     * DOODLE and MOSAIC follow the finger; ARROW, BOX and ROUND are rebuilt from the down point on
     * each move.
     */
    public enum Mode { DOODLE, MOSAIC, ARROW, BOX, ROUND }

    /**
     * A path plus the paint chosen when it began, so later setMode or setColor calls leave earlier
     * strokes unchanged.
     */
    private static final class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    private final Bitmap image;
    /**
     * Same size as image, so a shader over it lines up pixel for pixel with strokes in image
     * coordinates.
     */
    private final Bitmap mosaic;
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * toView maps image to view coordinates; toImage is its inverse, and both are set together in
     * onSizeChanged.
     */
    private final Matrix toView = new Matrix();
    private final Matrix toImage = new Matrix();
    private Mode mode = Mode.DOODLE;
    private int color = 0xFFE53935;
    /**
     * The stroke being drawn; null between gestures.
     */
    private Stroke current;
    /**
     * The down point in image space: the fixed corner of boxes and circles and the tail of arrows.
     */
    private float startX, startY;

    public IMGView(Context context, Bitmap image) {
        super(context);
        this.image = image;
        // One block per 1/40 of the long side, drawn back up without smoothing.
        int block = Math.max(1, Math.max(image.getWidth(), image.getHeight()) / 40);
        Bitmap small = Bitmap.createScaledBitmap(image, Math.max(1, image.getWidth() / block),
                Math.max(1, image.getHeight() / block), false);
        mosaic = Bitmap.createScaledBitmap(small, image.getWidth(), image.getHeight(), false);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getStrokeCount() {
        return strokes.size();
    }

    public void undo() {
        // Removes the newest stroke, even one still being drawn; with an empty list it only
        // redraws.
        if (!strokes.isEmpty()) strokes.remove(strokes.size() - 1);
        invalidate();
    }

    /** The image with every stroke drawn on it, at the image's size. */
    public Bitmap render() {
        // Paths are already in image coordinates, so they are drawn here without the view matrix.
        Bitmap out = image.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        for (Stroke stroke : strokes) canvas.drawPath(stroke.path, stroke.paint);
        return out;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // CENTER keeps the aspect ratio and centres the image, leaving bars along the shorter fit.
        toView.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()), new RectF(0, 0, w, h),
                Matrix.ScaleToFit.CENTER);
        // Must follow every change to toView, because touches are mapped back through toImage.
        toView.invert(toImage);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Drawn after save so the image and strokes use image units; restore then drops the scale.
        canvas.concat(toView);
        canvas.drawBitmap(image, 0, 0, null);
        for (Stroke stroke : strokes) canvas.drawPath(stroke.path, stroke.paint);
        canvas.restore();
    }

    private Paint paint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Widths scale with the image's long side. For 2048 px, a mosaic stroke is about 136.5
        // image pixels wide and a pen stroke about 17.1.
        float side = Math.max(image.getWidth(), image.getHeight());
        if (mode == Mode.MOSAIC) {
            // The shader shows the pixelated copy under the stroke instead of a flat colour.
            paint.setShader(new BitmapShader(mosaic, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setStrokeWidth(side / 15);
        } else {
            paint.setColor(color);
            paint.setStrokeWidth(side / 120);
        }
        return paint;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] point = {event.getX(), event.getY()};
        // Maps the finger from view to image coordinates so strokes stay attached to the image.
        toImage.mapPoints(point);
        float x = point[0], y = point[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(paint());
                strokes.add(current);
                startX = x;
                startY = y;
                current.path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // A move or up with no stroke in progress, such as after a cancel, is not
                // consumed.
                if (current == null) return false;
                shape(current.path, x, y);
                // After up the stroke stays in the list but no longer changes.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) current = null;
                break;
            // Cancel and other actions, such as a second finger going down, end the current stroke
            // where it is; the stroke stays in the list.
            default:
                current = null;
        }
        invalidate();
        return true;
    }

    /** Lines follow the finger; the shapes are redrawn from the down point to the finger. */
    private void shape(Path path, float x, float y) {
        switch (mode) {
            case DOODLE:
            case MOSAIC:
                path.lineTo(x, y);
                break;
            case BOX:
                path.reset();
                // min and max order the corners, so dragging up or left still gives a proper
                // rectangle.
                path.addRect(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y), Path.Direction.CW);
                break;
            case ROUND:
                path.reset();
                path.addOval(Math.min(startX, x), Math.min(startY, y), Math.max(startX, x), Math.max(startY, y), Path.Direction.CW);
                break;
            case ARROW:
                path.reset();
                path.moveTo(startX, startY);
                path.lineTo(x, y);
                // The head is two lines from the tip at ±150° from the drag direction, each one
                // thirtieth of the long side. Dragging from (0,0) to (100,0) with a head of 30
                // gives ends near (74,15) and (74,-15).
                double angle = Math.atan2(y - startY, x - startX);
                float head = Math.max(image.getWidth(), image.getHeight()) / 30f;
                for (double side : new double[]{Math.PI * 5 / 6, -Math.PI * 5 / 6}) {
                    path.moveTo(x, y);
                    path.lineTo(x + (float) (head * Math.cos(angle + side)), y + (float) (head * Math.sin(angle + side)));
                }
                break;
        }
    }
}
