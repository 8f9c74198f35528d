/*
 * Saves a bitmap as a PNG with a random name in the shared Pictures/TravelPass gallery folder and
 * returns its MediaStore Uri. On Android Q and later the row is inserted as pending and made
 * visible only after the bytes are written. On older releases a real file is created first and its
 * path is handed to MediaStore. The caller's Allowed check runs before any work and again after
 * the write, and any failure removes what was inserted or created before rethrowing.
 */
package com.ixvafen.uikit.user;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public final class TravelQrImageStore {
    /**
     * Queried twice per save: once before anything is created and once after the PNG is written
     * but before publishing.
     */
    public interface Allowed {
        boolean canSave();
    }

    private TravelQrImageStore() {
    }

    public static Uri save(Context context, Bitmap bitmap, Allowed allowed)
            throws IOException {
        // A recycled bitmap cannot be compressed, so it is rejected before any gallery row or file
        // exists.
        if (!allowed.canSave() || bitmap == null || bitmap.isRecycled()) {
            throw new IOException("Image unavailable");
        }
        final String displayName = "TravelPass_" + UUID.randomUUID() + ".png";
        final ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        Uri image = null;
        File legacyFile = null;
        try {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                            Environment.DIRECTORY_PICTURES + "/TravelPass");
                    // Pending items stay hidden from other apps until the later update sets this
                    // back to 0.
                    values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                } else {
                    File directory = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), "TravelPass");
                    if (!directory.isDirectory() && !directory.mkdirs()) {
                        throw new IOException("Gallery directory unavailable");
                    }
                    legacyFile = new File(directory, displayName);
                    // createNewFile returns false when the name is already taken, so an existing
                    // picture is never written over.
                    if (!legacyFile.createNewFile()) {
                        throw new IOException("Image already exists");
                    }
                    values.put(MediaStore.MediaColumns.DATA, legacyFile.getAbsolutePath());
                }
                image = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (image == null) {
                    throw new IOException("Gallery insert failed");
                }
                try (OutputStream output =
                             context.getContentResolver().openOutputStream(image)) {
                    if (output == null
                            || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) {
                        throw new IOException("PNG write failed");
                    }
                    output.flush();
                }
                // A save withdrawn during the write is dropped here, and the outer catch deletes
                // the written image.
                if (!allowed.canSave()) {
                    throw new IOException("Save cancelled");
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentValues publish = new ContentValues();
                    publish.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    // Anything other than exactly one updated row leaves the item pending, so it
                    // counts as a failure.
                    if (context.getContentResolver().update(image, publish, null, null) != 1) {
                        throw new IOException("Gallery publish failed");
                    }
                }
                return image;
            } catch (RuntimeException error) {
                throw new IOException("Gallery unavailable", error);
            }
        } catch (Throwable failure) {
            // image and legacyFile hold whatever was set before the failure, and cleanup undoes
            // only those that are non-null.
            if (image != null) {
                try {
                    context.getContentResolver().delete(image, null, null);
                } catch (RuntimeException ignored) {
                    // Best-effort cleanup only.
                }
            }
            if (legacyFile != null && legacyFile.exists()) {
                // Best-effort cleanup only.
                legacyFile.delete();
            }
            throw failure;
        }
    }
}
