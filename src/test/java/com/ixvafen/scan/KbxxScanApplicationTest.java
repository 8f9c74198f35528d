/*
 * Checks that initialising the scan application registers a "create_qrcode" route on the shared
 * AppRouter. It invokes the route with a link, then decodes the Bitmap it returns with ZXing's
 * QRCodeReader and expects the same text back.
 */
package com.ixvafen.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import router.AppRouter;

@RunWith(RobolectricTestRunner.class)
public class KbxxScanApplicationTest {

    @After
    public void tearDown() {
        // The router is a process-wide singleton, so the route that init registered is removed to
        // keep it out of later tests.
        AppRouter.getInstance().remove("create_qrcode");
    }

    @Test
    public void initAnswersCreateQrcodeWithAReadableCode() throws Exception {
        KbxxScanApplication.getInstance().init(RuntimeEnvironment.getApplication());

        Object value = AppRouter.getInstance().invoke("create_qrcode", "kbxx://user/u1");

        assertTrue(value instanceof Bitmap);
        Bitmap bitmap = (Bitmap) value;
        // Pixels are copied row by row with a stride equal to the width, giving the packed int
        // ARGB array RGBLuminanceSource takes; HybridBinarizer then thresholds it to black and
        // white for the reader.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        assertEquals("kbxx://user/u1",
                new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }
}
