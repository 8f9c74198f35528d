/*
 * Registers the scan module's two router endpoints. One turns a string into a QR code bitmap, and
 * the other opens the scanner from the Context passed as its parameter. The casts expect callers
 * to pass a String and a Context respectively.
 */
package com.ixvafen.scan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

import router.AppRouter;

/**
 * The scan module's start: answers "create_qrcode" (a String in, its QR code as a Bitmap out) and "im_scan_show"
 * (the calling Context in; opens KbxxScanActivity).
 */
public final class KbxxScanApplication {
    private static final KbxxScanApplication INSTANCE = new KbxxScanApplication();
    private static final int QR_SIZE = 600;

    private KbxxScanApplication() {
    }

    public static KbxxScanApplication getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        AppRouter.getInstance().registerEndpoint("create_qrcode", param -> createQrCode((String) param));
        AppRouter.getInstance().registerEndpoint("im_scan_show", param -> {
            ((Context) param).startActivity(new Intent((Context) param, KbxxScanActivity.class));
            // Returns null, because opening the scanner gives the caller no value.
            return null;
        });
    }

    private static Bitmap createQrCode(String content) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A margin of 1 keeps a one-module quiet zone instead of zxing's wider default.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        } catch (WriterException e) {
            // An encoding failure, such as content too long for a QR code, yields a null bitmap.
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // Sized from the matrix, not from QR_SIZE, since zxing may return a larger matrix than
        // requested; at 600 by 600 the array holds 360,000 pixels.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: row 2, column 5 of a 600-wide matrix is pixels[1205].
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
