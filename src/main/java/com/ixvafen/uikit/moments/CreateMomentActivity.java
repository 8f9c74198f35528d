/*
 * Composes and publishes a moment made of text plus up to 9 picked images or videos. Picked URIs
 * are stored in selectedMediaPaths, which the grid adapter shares and edits directly. Publishing
 * disables the button and uploads the files strictly one after another through a chain of
 * callbacks, collecting the returned URLs in uploadedUrls. It then splits those URLs into an image
 * list and one video URL and calls MomentsModel.publishMoment with the chosen visibility.
 * initPresenter must run before launchPicker, because the picker launcher is created there.
 */
package com.ixvafen.uikit.moments;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;

import com.ixvafen.base.config.KbxxApiConfig;
import com.ixvafen.base.net.ud.KbxxUploader;
import com.ixvafen.base.ui.base.KbxxBaseActivity;
import com.ixvafen.base.utils.KbxxTimeUtils;
import com.ixvafen.base.utils.KbxxToastUtils;
import com.ixvafen.kongbai.databinding.ActivityCreateMomentBinding;
import com.ixvafen.uikit.moments.service.MomentsModel;

import java.util.ArrayList;
import java.util.List;

public class CreateMomentActivity extends KbxxBaseActivity<ActivityCreateMomentBinding> {

    /**
     * Holds picked content URI strings in pick order. The same list instance is given to the media
     * adapter, so removals made there are seen here.
     */
    private final List<String> selectedMediaPaths = new ArrayList<>();
    private CreateMomentMediaAdapter mediaAdapter;
    /**
     * Filled in upload order and cleared at the start of each publish that has media.
     */
    private final List<String> uploadedUrls = new ArrayList<>();

    private ActivityResultLauncher<String[]> imagePicker;

    @Override
    public void initView() {
        mediaAdapter = new CreateMomentMediaAdapter(selectedMediaPaths, this::launchPicker);
        imVBinding.mediaRv.setLayoutManager(new GridLayoutManager(this, 3));
        imVBinding.mediaRv.setAdapter(mediaAdapter);
    }

    @Override
    public void initPresenter() {
        imagePicker = registerForActivityResult(
                new ActivityResultContracts.OpenMultipleDocuments(),
                uris -> {
                    if (uris == null) return;
                    for (Uri uri : uris) {
                        // This caps the list at 9 and silently drops the extra URIs. For example,
                        // with 7 already selected and 4 picked, only the first 2 are added.
                        // Duplicates are not filtered.
                        if (selectedMediaPaths.size() < 9) {
                            selectedMediaPaths.add(uri.toString());
                        }
                    }
                    // A full refresh is used because reaching 9 removes the adapter's trailing add
                    // tile.
                    mediaAdapter.notifyDataSetChanged();
                }
        );
    }

    @Override
    public ActivityCreateMomentBinding getViewBinding() {
        return ActivityCreateMomentBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initListener() {
        imVBinding.closeBtn.setOnClickListener(v -> finish());
        imVBinding.pickImageBtn.setOnClickListener(v -> launchPicker());
        imVBinding.pickVideoBtn.setOnClickListener(v -> launchPicker());

        imVBinding.publishBtn.setOnClickListener(v -> {
            String content = imVBinding.contentEt.getText().toString().trim();
            // The content is trimmed first, so whitespace-only text with no media is rejected.
            if (TextUtils.isEmpty(content) && selectedMediaPaths.isEmpty()) {
                KbxxToastUtils.getInstance().showToastNormal("请输入内容或选择图片/视频");
                return;
            }
            publishMoment(content);
        });
    }

    private void launchPicker() {
        imagePicker.launch(new String[]{"image/*", "video/*"});
    }

    private void publishMoment(String content) {
        // Disabling the button prevents a second publish while uploads run. Every exit path,
        // whether finished, failed or unreadable, re-enables it.
        imVBinding.publishBtn.setEnabled(false);
        imVBinding.publishBtn.setText("发布中...");

        if (selectedMediaPaths.isEmpty()) {
            doPublish(content, new ArrayList<>(), null);
            return;
        }

        // 上传媒体文件
        uploadedUrls.clear();
        // This starts the upload chain at the first selected item.
        uploadMediaFiles(content, 0);
    }

    private void uploadMediaFiles(String content, int index) {
        // This is the base case, reached only after every item has uploaded successfully.
        if (index >= selectedMediaPaths.size()) {
            // 所有文件上传完毕
            List<String> imageUrls = new ArrayList<>();
            String videoUrl = null;
            for (String url : uploadedUrls) {
                // URLs are classified by their text alone. Only one video URL is kept, so if
                // several match, the last one wins. For example, [a.jpg, b.mp4, c.mov] gives
                // images [a.jpg] and video c.mov.
                if (url.contains("video") || url.endsWith(".mp4") || url.endsWith(".mov")) {
                    videoUrl = url;
                } else {
                    imageUrls.add(url);
                }
            }
            doPublish(content, imageUrls, videoUrl);
            return;
        }

        String uri = selectedMediaPaths.get(index);
        // This first tries the MediaStore DATA column. When no path is found, the content is
        // copied into the cache directory instead.
        String path = getRealPathFromUri(Uri.parse(uri));
        if (path == null) {
            // 取不到真实路径时复制到缓存文件
            path = copyUriToTempFile(Uri.parse(uri));
        }
        // This aborts the chain without publishing. URLs already uploaded stay in uploadedUrls
        // until the next publish clears them.
        if (path == null) {
            KbxxToastUtils.getInstance().showToastNormal("无法读取文件: " + uri);
            imVBinding.publishBtn.setEnabled(true);
            imVBinding.publishBtn.setText("发布");
            return;
        }

        String fileName = new java.io.File(path).getName();
        // The server path is the current millis plus the local file name. For example, 1000 and
        // x.jpg give "moments/1000_x.jpg".
        String serverFilePath = "moments/" + KbxxTimeUtils.getInstance().getCurrentMills() + "_" + fileName;
        String uploadUrl = KbxxApiConfig.baseUrl + "file/upload?type=moment&path=" + serverFilePath;

        String finalPath = path;
        // The next file is uploaded only from onSuccess. This keeps the uploads sequential and
        // makes uploadedUrls follow the selection order.
        KbxxUploader.getInstance().upload(uploadUrl, finalPath, new KbxxUploader.IUploadBack() {
            @Override
            public void onError() {
                KbxxToastUtils.getInstance().showToastNormal("上传失败");
                imVBinding.publishBtn.setEnabled(true);
                imVBinding.publishBtn.setText("发布");
            }

            @Override
            public void onSuccess(String url) {
                uploadedUrls.add(url);
                uploadMediaFiles(content, index + 1);
            }
        });
    }

    private void doPublish(String content, List<String> imageUrls, String videoUrl) {
        // If Friends is checked, visibility is friends. Otherwise, if Self is checked, it is self.
        // Otherwise it falls back to all.
        int visibility = imVBinding.rbFriends.isChecked() ? MomentEntity.VISIBILITY_FRIENDS
                : imVBinding.rbSelf.isChecked() ? MomentEntity.VISIBILITY_SELF : MomentEntity.VISIBILITY_ALL;
        MomentsModel.getInstance().publishMoment(content, imageUrls, videoUrl, visibility, (code, error) -> {
            imVBinding.publishBtn.setEnabled(true);
            imVBinding.publishBtn.setText("发布");
            // On code 200 the screen closes. Any other code shows the error and keeps the screen
            // open, so the user can retry with the button already re-enabled.
            if (code == 200) {
                KbxxToastUtils.getInstance().showToastNormal("发布成功");
                finish();
            } else {
                KbxxToastUtils.getInstance().showToastNormal("发布失败: " + error);
            }
        });
    }

    private String getRealPathFromUri(Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = new String[]{android.provider.MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor. Providers without a DATA column make the call
        // throw, which is caught, and null is returned so the caller falls back to copying.
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media.DATA);
                return cursor.getString(columnIndex);
            }
        } catch (Exception e) {
            android.util.Log.e("CreateMoment", "getRealPathFromUri error", e);
        }
        return null;
    }

    private String copyUriToTempFile(Uri uri) {
        try {
            java.io.InputStream is = getContentResolver().openInputStream(uri);
            if (is == null) return null;
            String mimeType = getContentResolver().getType(uri);
            String ext = mimeType != null ? android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) : null;
            // The name is moment_<millis>.<ext>, with the extension looked up from the MIME type.
            // It defaults to "jpg" when the type or its mapping is unknown.
            String fileName = "moment_" + System.currentTimeMillis() + "." + (ext != null ? ext : "jpg");
            java.io.File tempFile = new java.io.File(getCacheDir(), fileName);
            java.io.FileOutputStream fos = new java.io.FileOutputStream(tempFile);
            byte[] buffer = new byte[4096];
            int len;
            // The whole stream is copied in 4 KB chunks until read returns -1.
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            is.close();
            fos.close();
            return tempFile.getAbsolutePath();
        } catch (Exception e) {
            android.util.Log.e("CreateMoment", "copyUriToTempFile error", e);
            return null;
        }
    }
}
