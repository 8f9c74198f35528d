/*
 * Robolectric test, with native graphics so bitmaps are really encoded and decoded. It writes an
 * 800×600 PNG to the cache directory and opens KbxxCropImageActivity on it through the "path"
 * extra. It then presses the two layout handlers in order and checks that the activity returns
 * RESULT_OK with a 300×300 file. Every wait goes through waitFor, which keeps pumping the main
 * looper so results posted from worker threads are delivered.
 */
package com.ixvafen.base.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KbxxCropImageActivityTest {

    @Test
    public void rotatedWidePictureComesBackAsSquareOfAtMost300() throws IOException, InterruptedException {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KbxxCropImageActivity.class)
                .putExtra("path", source.getPath());
        // setup() drives the activity through create, start and resume before the test touches it.
        KbxxCropImageActivity activity = Robolectric.buildActivity(KbxxCropImageActivity.class, intent).setup().get();
        // The clicks are made only after the activity's imageLoaded field turns true, so they act
        // on a decoded image.
        waitFor(() -> activity.imageLoaded);

        activity.rightLeftLayoutClick();
        activity.rightLayoutClick();
        // Finishing is the signal that the result code and intent have been set.
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent carries the cropped file's path under the same "path" key used for the
        // source.
        Bitmap cropped = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("path"));
        // The 800×600 source comes back as a 300 by 300 square.
        assertEquals(300, cropped.getWidth());
        assertEquals(300, cropped.getHeight());
    }

    /** The view decodes and crops on worker threads and answers on the main looper. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 seconds. On timeout the loop just stops, and the final assertTrue
        // fails the test instead of letting it hang.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // idle runs everything queued on the paused main looper, including callbacks posted by
            // worker threads.
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep lets worker threads progress between looper passes.
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
