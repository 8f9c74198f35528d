/*
 * Lets the user pick up to nine images (and videos when the allowVideo extra is set), copies them
 * on a background executor into a private directory, previews them one at a time, and returns
 * their file paths and MIME types as the activity result. Picked URIs go from onMediaPicked to
 * copyMediaInBackground and come back to onCompressDone on the UI thread. Sending runs
 * compressFrom, which walks the items in order and replaces each eligible image path with a
 * compressed copy. paths and types are parallel lists sharing one index, and ownedPaths tracks the
 * files this activity created so that unsent ones get deleted. Callers read the result with
 * parseChooseResults.
 */
package com.ixvafen.uikit.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import router.AppRouter;

import com.bumptech.glide.Glide;
import com.ixvafen.base.config.KbxxConfig;
import com.ixvafen.base.image.ChooseResult;
import com.ixvafen.base.image.ChooseResultModel;
import com.ixvafen.base.image.EditImgMenu;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ChatMediaPickerActivity extends AppCompatActivity {

    /**
     * Local copies of the picked media, one per item; types holds the MIME type at the same index,
     * so every add, remove or set must keep the two lists aligned.
     */
    public final ArrayList<String> paths = new ArrayList<>();
    public final ArrayList<String> types = new ArrayList<>();
    /**
     * String forms of picked URIs whose copy has not finished; they are saved in the bundle so a
     * recreated activity can run the copy again.
     */
    public final ArrayList<String> pendingUris = new ArrayList<>();
    /**
     * Files created by this activity; whatever is not handed back in the result is deleted on send
     * or when the activity finishes without a result.
     */
    public final ArrayList<String> ownedPaths = new ArrayList<>();
    /**
     * A single thread, so copies run one batch at a time; it is shut down in onDestroy, which
     * interrupts a running copy.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The content picker (the photo picker contract is not in the AndroidX activity version this build links) has no
     * count limit; onMediaPicked refuses more than 9 items.
     */
    public final ActivityResultLauncher<String> pickerLauncher = registerForActivityResult(
            new ActivityResultContracts.GetMultipleContents(),
            ChatMediaPickerActivity.this::onMediaPicked);

    public TextView tipText;
    public ImageView imageView;
    public VideoView videoView;
    public CheckBox originalCheckBox;
    public LinearLayout bottomBar;
    public Button editButton;
    public Button playButton;

    /**
     * User id captured at creation and restored from the bundle; if the current id differs at send
     * time, no result is returned.
     */
    public String owner;

    /**
     * Position of the previewed item in paths and types.
     */
    public int index;

    /**
     * True while copying or sending; it blocks every button except the one wired to finish.
     */
    public boolean loading;
    /**
     * Set once a result is delivered, so onDestroy keeps the files that were handed back.
     */
    public boolean resultSet;

    /**
     * @param savedInstanceState If the activity is being re-initialized after 
     * previously being shut down then this Bundle contains the data it most 
     * recently supplied in onSaveInstanceState(Bundle). <b>Note: Otherwise it is null.</b>
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        owner = KbxxConfig.getInstance().getUid();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(16, 32, 16, 16);
        root.setBackgroundColor(Color.WHITE);

        tipText = new TextView(this);
        tipText.setGravity(Gravity.CENTER);
        tipText.setTextSize(18);
        root.addView(tipText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        FrameLayout previewLayout = new FrameLayout(this);
        imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        videoView = new VideoView(this);
        previewLayout.addView(imageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        previewLayout.addView(videoView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        // Weight 1 with zero height makes the preview fill whatever space the tip, checkbox and
        // button rows leave.
        root.addView(previewLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0,
                1f));

        originalCheckBox = new CheckBox(this);
        originalCheckBox.setText("原图");
        root.addView(originalCheckBox);

        bottomBar = new LinearLayout(this);
        root.addView(bottomBar);
        // This row holds navigation and preview actions and is hidden while loading; edit and play
        // are kept so showCurrent can toggle them per item.
        addButton(bottomBar, "上一张", this::showPrevious);
        addButton(bottomBar, "下一张", this::showNext);
        editButton = addButton(bottomBar, "编辑", this::openEditor);
        playButton = addButton(bottomBar, "播放", this::playVideo);

        // Cancel, remove and send sit in a separate row that stays visible while loading, so
        // cancel remains reachable.
        LinearLayout opBar = new LinearLayout(this);
        root.addView(opBar);
        addButton(opBar, "取消", this::finish);
        addButton(opBar, "移除", this::removeCurrent);
        addButton(opBar, "发送", this::onSendClicked);

        // Replaces the fixed padding set above with the system bar insets plus 16 on each side.
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            Insets navigationBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(
                    navigationBars.left + 16,
                    navigationBars.top + 16,
                    navigationBars.right + 16,
                    navigationBars.bottom + 16);
            return insets;
        });

        setContentView(root);

        // After recreation, finished copies are shown directly; if only pending URIs survived, the
        // copy is rerun through onMediaPicked; otherwise only the waiting tip is shown.
        if (savedInstanceState != null) {
            owner = savedInstanceState.getString("owner", owner);
            ArrayList<String> savedPaths = savedInstanceState.getStringArrayList("paths");
            if (savedPaths != null) {
                paths.addAll(savedPaths);
                types.addAll(savedInstanceState.getStringArrayList("types"));
            }
            ArrayList<String> savedOwnedPaths = savedInstanceState.getStringArrayList("owned");
            if (savedOwnedPaths != null) {
                ownedPaths.addAll(savedOwnedPaths);
            }
            originalCheckBox.setChecked(savedInstanceState.getBoolean("original"));
            // Clamps the saved index to the list: a saved 5 with 3 paths gives 2, and an empty
            // list gives 0.
            index = Math.min(savedInstanceState.getInt("index"), Math.max(0, paths.size() - 1));
            ArrayList<String> savedPendingUris = savedInstanceState.getStringArrayList("pending");
            if (!paths.isEmpty()) {
                showCurrent();
            } else if (savedPendingUris != null && !savedPendingUris.isEmpty()) {
                ArrayList<Uri> uris = new ArrayList<>();
                for (String uri : savedPendingUris) {
                    uris.add(Uri.parse(uri));
                }
                onMediaPicked(uris);
            } else {
                setLoading(true, "请选择照片或视频");
            }
        } else {
            setLoading(true, "请选择照片或视频");
            try {
                // Offers any type when videos are allowed, but copyMediaInBackground still rejects
                // anything that is not an image or video. A launch failure shows the error and
                // finishes.
                pickerLauncher.launch(getIntent().getBooleanExtra("allowVideo", false) ? "*/*" : "image/*");
            } catch (RuntimeException e) {
                showLoadError();
            }
        }
    }

    @Override
    public void onDestroy() {
        // shutdownNow interrupts a running copy, which copyUriToFile checks between chunks. Owned
        // files are removed only when leaving for good without a result, so a configuration change
        // keeps them for the restored instance.
        videoView.stopPlayback();
        executor.shutdownNow();
        if (isFinishing() && !resultSet) {
            deleteFiles(ownedPaths);
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The lists are saved so a recreated instance resumes at the same item without copying
        // again.
        outState.putStringArrayList("paths", paths);
        outState.putStringArrayList("types", types);
        outState.putStringArrayList("pending", pendingUris);
        outState.putBoolean("original", originalCheckBox.isChecked());
        outState.putStringArrayList("owned", ownedPaths);
        outState.putInt("index", index);
        outState.putString("owner", owner);
    }

    public final void onMediaPicked(@NonNull List<Uri> uris) {
        // An empty list means the picker returned nothing, so the activity closes.
        if (uris.isEmpty()) {
            finish();
            return;
        }
        if (uris.size() > 9) {
            Toast.makeText(this, "一次最多选择 9 个文件，请重新选择", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Each URI is recorded for restoring, and the code asks to keep read access; a URI that
        // cannot be persisted throws SecurityException, which is ignored.
        pendingUris.clear();
        for (Uri uri : uris) {
            pendingUris.add(uri.toString());
            try {
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (SecurityException ignored) {
            }
        }
        setLoading(true, "正在准备照片和视频…");
        // The copy runs off the UI thread on the caller's list of URIs.
        executor.execute(() -> copyMediaInBackground(uris));
    }

    /**
     * Copies every URI into a fresh random directory, all or nothing: any failure deletes what was
     * already copied and shows the load error, while success hands paths and types back on the UI
     * thread. Read permissions taken in onMediaPicked are released whatever the outcome.
     */
    public final void copyMediaInBackground(List<Uri> uris) {
        ArrayList<String> copiedPaths = new ArrayList<>();
        ArrayList<String> copiedTypes = new ArrayList<>();
        try {
            File dir = new File(getFilesDir(), "chat-media/" + UUID.randomUUID());
            if (!dir.mkdirs()) throw new IOException("Cannot create media directory");
            for (Uri uri : uris) {
                String type = getContentResolver().getType(uri);
                // Images always pass; videos pass only when the allowVideo extra is true; a null
                // or other type aborts the whole batch.
                if (type == null || !(type.startsWith("image/") || getIntent().getBooleanExtra("allowVideo", false) && type.startsWith("video/"))) {
                    throw new IOException("Unsupported media");
                }
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                // Unknown MIME types still get an extension, chosen by whether the type is a
                // video.
                if (extension == null) extension = type.startsWith("video/") ? "mp4" : "img";
                File file = new File(dir, UUID.randomUUID() + "." + extension);
                // The path is recorded before copying so a partly written file is also deleted on
                // failure.
                copiedPaths.add(file.getAbsolutePath());
                copyUriToFile(uri, file);
                copiedTypes.add(type);
            }
            runOnUiThread(() -> onCompressDone(copiedPaths, copiedTypes));
        } catch (Exception e) {
            deleteFiles(copiedPaths);
            runOnUiThread(this::showLoadError);
        } finally {
            for (Uri uri : uris) {
                try {
                    getContentResolver().releasePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (SecurityException ignored) {
                }
            }
        }
    }

    /**
     * Streams the content in 64 KiB chunks, checks for interruption between chunks so shutdownNow
     * can cancel, and syncs to disk before closing; a null stream or a zero-length file fails the
     * copy.
     */
    public final void copyUriToFile(Uri uri, File file) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri);
             FileOutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("Media unavailable");
            byte[] buffer = new byte[65536];
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (Thread.currentThread().isInterrupted()) throw new IOException("Cancelled");
                out.write(buffer, 0, read);
            }
            out.getFD().sync();
        }
        if (file.length() == 0) throw new IOException("Empty media");
    }

    public final void onCompressDone(ArrayList<String> newPaths, ArrayList<String> newTypes) {
        // The activity may have closed during the copy; these files would then have no owner, so
        // they are deleted.
        if (isFinishing() || isDestroyed()) {
            deleteFiles(newPaths);
            return;
        }
        paths.clear();
        paths.addAll(newPaths);
        types.clear();
        types.addAll(newTypes);
        // Recorded as owned so that cancelling later deletes them.
        ownedPaths.addAll(newPaths);
        pendingUris.clear();
        setLoading(false, "");
        showCurrent();
    }

    /**
     * Delete failures are not checked; a missing file is simply skipped.
     */
    public static void deleteFiles(List<String> paths) {
        for (String path : paths) new File(path).delete();
    }

    /**
     * Reads this activity's result for a caller. Returns an empty list when the result's owner
     * differs from the current user id, or when paths and types are missing or differ in length;
     * otherwise each path becomes a video or image result according to its MIME type prefix.
     */
    public static List<ChooseResult> parseChooseResults(Intent data) {
        List<ChooseResult> results = new ArrayList<>();
        if (!Objects.equals(data.getStringExtra("owner"), KbxxConfig.getInstance().getUid())) return results;
        ArrayList<String> paths = data.getStringArrayListExtra("paths");
        ArrayList<String> types = data.getStringArrayListExtra("types");
        if (paths == null || types == null || paths.size() != types.size()) {
            return results;
        }
        for (int i = 0; i < paths.size(); i++) {
            ChooseResult result = new ChooseResult();
            result.path = paths.get(i);
            result.model = types.get(i).startsWith("video/") ? ChooseResultModel.video : ChooseResultModel.image;
            results.add(result);
        }
        return results;
    }

    public final void setLoading(boolean loading, String tip) {
        this.loading = loading;
        tipText.setText(tip);
        // INVISIBLE keeps the bar's space so the preview does not jump when loading ends.
        bottomBar.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        originalCheckBox.setEnabled(!loading);
    }

    public final void showLoadError() {
        if (!isDestroyed() && !isFinishing()) {
            Toast.makeText(this, "读取照片或视频失败，请重新选择并检查可用空间", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Requires paths to be non-empty and index to be in range. Shows the item in the image view
     * and stops any playback; play is shown only for videos, and edit only for images that are not
     * GIFs.
     */
    public final void showCurrent() {
        setLoading(false, (index + 1) + " / " + paths.size());
        videoView.stopPlayback();
        videoView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        Glide.with(this).load(new File(paths.get(index))).into(imageView);
        boolean video = types.get(index).startsWith("video/");
        playButton.setVisibility(video ? View.VISIBLE : View.GONE);
        editButton.setVisibility(video || types.get(index).equals("image/gif") ? View.GONE : View.VISIBLE);
    }

    private void showPrevious() {
        // Adding the size keeps the dividend non-negative: index 0 of 3 gives (0 + 3 - 1) % 3 = 2.
        index = (index + paths.size() - 1) % paths.size();
        showCurrent();
    }

    public final void showNext() {
        // Wraps from the last item to the first: index 2 of 3 gives 0.
        index = (index + 1) % paths.size();
        showCurrent();
    }

    public final void openEditor() {
        // The index is captured so that a result arriving after the user has moved on still
        // updates the edited item.
        int edited = index;
        AppRouter.getInstance().invoke("edit_img", new EditImgMenu(this, false, paths.get(index), null, 0,
                (bitmap, path) -> onEditResult(edited, bitmap, path)));
    }

    public final void onEditResult(int editedIndex, Bitmap bitmap, String newPath) {
        // A null path means there is no edited image; the result is also dropped once the activity
        // is closing.
        if (newPath == null || isDestroyed() || isFinishing()) return;
        paths.set(editedIndex, newPath);
        // The edited file is treated as JPEG, which makes it eligible for compression and further
        // edits.
        types.set(editedIndex, "image/jpeg");
        showCurrent();
    }

    public final void playVideo() {
        imageView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(paths.get(index));
        // Each play attaches a fresh controller anchored to the video view.
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.start();
    }

    public final void removeCurrent() {
        // The removed file stays in ownedPaths, so it is still deleted at send or cancel.
        if (loading || paths.isEmpty()) return;
        paths.remove(index);
        types.remove(index);
        if (paths.isEmpty()) finish();
        else {
            // Removing the last of three items at index 2 leaves index min(2, 1) = 1.
            index = Math.min(index, paths.size() - 1);
            showCurrent();
        }
    }

    public final void onSendClicked() {
        if (!loading && !paths.isEmpty()) sendAll();
    }

    public final void sendAll() {
        setLoading(true, "正在准备发送…");
        // outputs starts as a copy of paths, and compressFrom replaces entries for compressed
        // images, so the result keeps one entry per item, in order.
        compressFrom(0, new ArrayList<>(paths));
    }

    // Compresses the images one at a time (unless the original is requested), then returns the result.
    public final void compressFrom(int startIndex, ArrayList<String> outputs) {
        // Stops without a result if the activity closed while a compression was in flight.
        if (isFinishing() || isDestroyed()) return;
        if (startIndex == paths.size()) {
            // A change of user since opening drops the result; onDestroy then deletes the owned
            // files because resultSet is still false.
            if (!Objects.equals(owner, KbxxConfig.getInstance().getUid())) { finish(); return; }
            // Owned files that are not handed back are no longer needed.
            ownedPaths.removeAll(outputs);
            deleteFiles(ownedPaths);
            ownedPaths.clear();
            // Marking the result before finish keeps onDestroy from deleting the returned files.
            resultSet = true;
            // channelId and channelType are passed through from the launching intent, with
            // channelType set to -1 when that extra is absent.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths", outputs)
                    .putStringArrayListExtra("types", types).putExtra("owner", owner)
                    .putExtra("channelId", getIntent().getStringExtra("channelId"))
                    .putExtra("channelType", getIntent().getByteExtra("channelType", (byte) -1)));
            finish();
            return;
        }
        // Originals, videos and GIFs pass through unchanged, and the walk moves on to the next
        // item.
        if (originalCheckBox.isChecked() || !types.get(startIndex).startsWith("image/") || types.get(startIndex).equals("image/gif")) {
            compressFrom(startIndex + 1, outputs);
            return;
        }
        // Compressed copies from every session share one directory under the app's files.
        File cacheDir = new File(getFilesDir(), "chat-media/compressed");
        cacheDir.mkdirs();
        // Luban may skip small files below the ignoreBy threshold. Callbacks are posted to the UI
        // thread because they touch the lists and views, and an error leaves the original path in
        // outputs.
        Luban.with(this).load(paths.get(startIndex)).ignoreBy(100).setTargetDir(cacheDir.getAbsolutePath()).setCompressListener(new OnCompressListener() {
            public void onStart() {}
            public void onSuccess(int listIndex, File file) { runOnUiThread(() -> onCompressed(startIndex, file)); }
            public void onError(int listIndex, Throwable e) { runOnUiThread(() -> compressFrom(startIndex + 1, outputs)); }
            private void onCompressed(int listIndex, File file) {
                // A null or empty file leaves the original path in outputs, and the walk
                // continues.
                if (file != null && file.length() > 0) {
                    if (isFinishing() || isDestroyed()) {
                        // The returned file may be the original item itself, which is kept; any
                        // other file has no owner now and is deleted.
                        if (!paths.contains(file.getAbsolutePath())) file.delete();
                        return;
                    }
                    outputs.set(listIndex, file.getAbsolutePath());
                    // Owned, so it survives only if it is returned.
                    ownedPaths.add(file.getAbsolutePath());
                }
                compressFrom(listIndex + 1, outputs);
            }
        }).launch();
    }

    /**
     * Buttons share the row equally by weight and route clicks through onButtonClick.
     */
    public final Button addButton(LinearLayout parent, String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setTextSize(14);
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        button.setOnClickListener(v -> onButtonClick(text, action, v));
        return button;
    }

    public final void onButtonClick(String text, Runnable action, android.view.View v) {
        // While loading, only the button labelled like the one wired to finish still acts.
        if (loading && !text.equals("取消")) return;
        action.run();
    }
}
