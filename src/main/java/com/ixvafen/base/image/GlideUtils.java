/*
 * Loads images and avatars into views through Glide, and lets the user pick one image from the
 * device. Every load starts from GlideRequestOptions' base options. Avatar loads then swap in a
 * personal or group placeholder and, when a cache key is given, pass the URL together with that
 * key as MyGlideUrlWithId. Picking registers a one-shot launcher with the activity's result
 * registry, copies the chosen content into the app cache on a worker thread, and reports the
 * copied file's path. The pick counter is shared by the registry key and the cache file name.
 */
package com.ixvafen.base.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.ixvafen.base.config.KbxxApiConfig;
import com.ixvafen.base.ui.R;
import com.ixvafen.imapi.entity.KbxxChannelType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class GlideUtils {
    private static final GlideUtils instance = new GlideUtils();

    /**
     * Incremented once per pick, so each registered launcher gets a distinct key such as
     * "choose_img_3"; copyToCache reads the current value into the file name.
     */
    private static final AtomicInteger pickCount = new AtomicInteger();

    private GlideUtils() {
    }

    public interface ISelectBack {
        void onBack(List<ChooseResult> result);

        void onCancel();
    }

    public static GlideUtils getInstance() {
        return instance;
    }

    public void showImg(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .apply(GlideRequestOptions.getInstance().normalRequestOption())
                .into(imageView);
    }

    /** A non-empty cache key versions the URL, so a changed avatar is fetched again. */
    public void showAvatarImg(Context context, String url, String avatarCacheKey, ImageView imageView) {
        showAvatarImg(context, url, avatarCacheKey, R.drawable.default_avatar_wechat, imageView);
    }

    /**
     * Resolves the avatar URL from the channel id and type; GROUP channels get the group
     * placeholder, and every other type gets the personal one.
     */
    public void showAvatarImg(Context context, String channelId, byte channelType, String avatarCacheKey, ImageView imageView) {
        showAvatarImg(context, KbxxApiConfig.getShowAvatar(channelId, channelType), avatarCacheKey,
                channelType == KbxxChannelType.GROUP ? R.drawable.default_group_avatar_wechat : R.drawable.default_avatar_wechat, imageView);
    }

    private void showAvatarImg(Context context, String url, String avatarCacheKey, int placeholder, ImageView imageView) {
        // A null or empty key loads the plain URL string; otherwise the URL and key are loaded
        // together.
        Object model = TextUtils.isEmpty(avatarCacheKey) ? url : new MyGlideUrlWithId(url, avatarCacheKey);
        Glide.with(context).load(model)
                .apply(GlideRequestOptions.getInstance().normalRequestOption())
                .placeholder(placeholder)
                .error(placeholder)
                .into(imageView);
    }

    /**
     * Picks one image through the system content picker and copies it into the cache directory, so
     * the callback gets a readable file path; it runs off the main thread (after the copy) or with
     * onCancel when nothing was picked or the copy failed. Only single image picks are asked for
     * (max 1, mime img); the two flags are not used by this picker.
     */
    public void chooseIMG(ComponentActivity activity, int max, boolean flag, ChooseMimeType mimeType,
                          boolean flag2, ISelectBack back) {
        // The reference lets the result callback reach its own launcher, which does not exist yet
        // when the lambda is created.
        AtomicReference<ActivityResultLauncher<String>> launcher = new AtomicReference<>();
        launcher.set(activity.getActivityResultRegistry().register("choose_img_" + pickCount.incrementAndGet(),
                new ActivityResultContracts.GetContent(), uri -> {
                    // Unregistered first, so each pick's registry entry is released whether or not
                    // something was picked.
                    launcher.get().unregister();
                    if (uri == null) {
                        back.onCancel();
                        return;
                    }
                    // The copy uses the application context, not the activity.
                    Context app = activity.getApplicationContext();
                    // Copying may block on the content provider, so it runs on a new thread.
                    // onBack and the failed-copy onCancel are invoked from that thread, while the
                    // nothing-picked onCancel above runs in the result callback.
                    new Thread(() -> {
                        File file = copyToCache(app, uri);
                        if (file == null) {
                            back.onCancel();
                            return;
                        }
                        ChooseResult result = new ChooseResult();
                        result.path = file.getPath();
                        result.model = ChooseResultModel.image;
                        // The callback receives a mutable ArrayList holding the one result.
                        back.onBack(new ArrayList<>(Collections.singletonList(result)));
                    }).start();
                }));
        launcher.get().launch("image/*");
    }

    /**
     * Streams the picked content into cache/choose_img under a name built from the current time
     * and the pick counter, always with a .jpg suffix. Returns null when the directory cannot be
     * created, when the resolver gives no stream, or when reading or writing throws; a throw
     * deletes the partial file.
     */
    private static File copyToCache(Context context, Uri uri) {
        File dir = new File(context.getCacheDir(), "choose_img");
        File file = new File(dir, System.currentTimeMillis() + "_" + pickCount.get() + ".jpg");
        if (!dir.isDirectory() && !dir.mkdirs()) return null;
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            // Copies in 8 KiB chunks until read returns no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return file;
        } catch (Exception error) {
            file.delete();
            return null;
        }
    }
}
