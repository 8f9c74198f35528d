/*
 * Uploads a local file to Qiniu cloud storage in up to three steps. It hashes the file with MD5
 * and asks the server for an upload token, then sends the bytes to Qiniu with that token unless
 * the server reports the content already exists. It then posts the file details back to the
 * server, and the path in that reply goes to the caller. Progress for the given tag is pushed to
 * KbxxProgressManager, and each failure branch calls onError when a callback is given.
 */
package com.ixvafen.base.net.ud;

import com.ixvafen.base.net.IRequestResultListener;
import com.ixvafen.base.net.entity.QiniuCallbackResult;
import com.ixvafen.base.net.entity.QiniuTokenResult;
import com.ixvafen.base.ui.base.KbxxBaseModel;
import com.ixvafen.base.utils.KbxxLogUtils;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 七牛云上传工具类
 */
public class QiniuUploader extends KbxxBaseModel {

    /**
     * The instance is created lazily on the first getInstance call; the synchronized accessor
     * keeps two concurrent first calls from building two instances.
     */
    private static QiniuUploader instance;
    private UploadManager uploadManager;

    public static synchronized QiniuUploader getInstance() {
        if (instance == null) {
            instance = new QiniuUploader();
        }
        return instance;
    }

    private QiniuUploader() {
        // 配置七牛云上传管理器
        Configuration config = new Configuration.Builder()
                .useHttps(true)
                .build();
        // This one HTTPS-configured UploadManager is reused by every doUploadToQiniu call on the
        // instance.
        uploadManager = new UploadManager(config);
    }

    /**
     * 上传文件到七牛云
     * @param filePath 文件路径
     * @param tag 进度标识
     * @param iUploadBack 上传回调
     */
    public void uploadToQiniu(String type, byte fileType, String filePath, Object tag, final IUploadBack iUploadBack) {
        // filePath must not be null here; a missing file is reported as an error before any
        // network request is made.
        File file = new File(filePath);
        if (!file.exists()) {
            KbxxLogUtils.e("文件不存在: " + filePath);
            if (iUploadBack != null) {
                iUploadBack.onError();
            }
            return;
        }

        // 计算文件MD5
        String hash = calculateMD5(file);
        // A null hash means the file could not be read, and the token request needs the hash, so
        // the upload stops here.
        if (hash == null) {
            KbxxLogUtils.e("计算文件MD5失败");
            if (iUploadBack != null) {
                iUploadBack.onError();
            }
            return;
        }

        // 获取文件后缀
        String fileName = file.getName();
        String ext = "";
        // The extension keeps its dot and is taken after the last dot only, e.g. "clip.tar.gz"
        // gives ".gz"; a name without a dot sends an empty ext.
        int dotIndex = fileName.lastIndexOf(".");
        if (dotIndex != -1) {
            ext = fileName.substring(dotIndex);
        }

        // 第一步：获取七牛云上传凭证
        Map<String, Object> params = new HashMap<>();
        // The same hash is sent again in the final callback step, and size is read from the file
        // again at that point.
        params.put("hash", hash);
        params.put("type", type);
        params.put("size", file.length());
        params.put("ext", ext);

        request(createService(QiniuUploadService.class).getQiniuToken(params), new IRequestResultListener<QiniuTokenResult>() {
            @Override
            public void onSuccess(QiniuTokenResult result) {
                // When the token response reports that the content exists, both the Qiniu upload
                // and the callback step are skipped: progress jumps to 100 and the token
                // response's path is returned directly.
                if (result.exists) {
                    // 文件已存在，直接返回结果
                    KbxxLogUtils.d("文件已存在，秒传成功: " + result.path);
                    KbxxProgressManager.Companion.getInstance().seekProgress(tag, 100);
                    if (iUploadBack != null) {
                        iUploadBack.onSuccess(result.path);
                    }
                    return;
                }

                // 第二步：上传文件到七牛云
                doUploadToQiniu(file, result, hash, tag, iUploadBack);
            }

            @Override
            public void onFail(int errCode, String message) {
                KbxxLogUtils.e("获取七牛云上传凭证失败: " + message);
                if (iUploadBack != null) {
                    iUploadBack.onError();
                }
            }
        });
    }

    private void doUploadToQiniu(File file, QiniuTokenResult tokenResult, String hash, Object tag, IUploadBack iUploadBack) {
        // Only the progress handler is set in these options; the other arguments are left null or
        // false.
        UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // The percent value is scaled by 100 and truncated to an int, e.g. 0.457 becomes
                // 45, before it is forwarded for this tag.
                int progress = (int) (percent * 100);
                KbxxLogUtils.d("七牛上传进度: " + progress + "%");
                KbxxProgressManager.Companion.getInstance().seekProgress(tag, progress);
            }
        }, null);

        // The object is stored under the key and token from the token response, and the completion
        // lambda chooses between the confirmation step and onError.
        uploadManager.put(file, tokenResult.key, tokenResult.token, (key, info, response) -> {
            // Only a successful Qiniu response leads to the server callback, which sends the token
            // response's path rather than the key returned here.
            if (info.isOK()) {
                KbxxLogUtils.d("七牛上传成功: " + key);
                // 第三步：回调服务器确认上传完成
                callbackToServer(hash, tokenResult.path, file.length(), getContentType(file), iUploadBack);
            } else {
                KbxxLogUtils.e("七牛上传失败: " + info.error);
                if (iUploadBack != null) {
                    iUploadBack.onError();
                }
            }
        }, uploadOptions);
    }

    /**
     * Confirms the finished upload to the server; the caller receives the path from the server's
     * reply, not the path that was sent.
     */
    private void callbackToServer(String hash, String path, long size, String contentType, IUploadBack iUploadBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("hash", hash);
        params.put("path", path);
        params.put("size", size);
        params.put("contentType", contentType);

        request(createService(QiniuUploadService.class).qiniuCallback(params), new IRequestResultListener<QiniuCallbackResult>() {
            @Override
            public void onSuccess(QiniuCallbackResult result) {
                KbxxLogUtils.d("七牛回调成功: " + result.path);
                if (iUploadBack != null) {
                    iUploadBack.onSuccess(result.path);
                }
            }

            @Override
            public void onFail(int errCode, String message) {
                KbxxLogUtils.e("七牛回调失败: " + message);
                if (iUploadBack != null) {
                    iUploadBack.onError();
                }
            }
        });
    }

    /**
     * 计算文件MD5
     */
    private String calculateMD5(File file) {
        try {
            // The file is read in 8 KB chunks, so a large file is hashed without loading it whole
            // into memory.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            fis.close();

            byte[] hash = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // %02x turns each of the 16 digest bytes into two lowercase hex digits, negative
                // byte values included, giving a 32-character string.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, such as an I/O error while reading, is logged and turned into null for
            // the caller to check.
            KbxxLogUtils.e("计算MD5失败: " + e.getMessage());
            return null;
        }
    }

    /**
     * 获取文件类型
     */
    private String getContentType(File file) {
        // Matching goes by extension only and ignores case, e.g. "PHOTO.JPG" gives image/jpeg; any
        // unlisted extension falls back to application/octet-stream.
        String name = file.getName().toLowerCase();
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".gif")) {
            return "image/gif";
        } else if (name.endsWith(".mp4")) {
            return "video/mp4";
        } else if (name.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (name.endsWith(".wav")) {
            return "audio/wav";
        } else if (name.endsWith(".webp")) {
            return "image/webp";
        }
        return "application/octet-stream";
    }

    /**
     * Receives either the final stored path or a bare error signal; no error detail is passed on.
     */
    public interface IUploadBack {
        void onSuccess(String path);
        void onError();
    }
}
