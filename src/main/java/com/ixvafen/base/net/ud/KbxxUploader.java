package com.ixvafen.base.net.ud;

import android.webkit.MimeTypeMap;

import com.ixvafen.base.net.RetrofitUtils;

import java.io.File;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Uploads one file as the multipart part "file" to the given URL; the reply's path comes back on the main thread. */
public final class KbxxUploader {
    private static final KbxxUploader instance = new KbxxUploader();

    private KbxxUploader() {
    }

    public static KbxxUploader getInstance() {
        return instance;
    }

    public void upload(String url, String filePath, IUploadBack callback) {
        upload(url, filePath, null, callback);
    }

    /** The tag names the upload for the caller (e.g. a message's clientSeq); the request does not carry it. */
    public void upload(String url, String filePath, Object tag, IUploadBack callback) {
        File file = new File(filePath);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        RequestBody body = RequestBody.create(file, MediaType.parse(mimeType == null ? "application/octet-stream" : mimeType));
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
        RetrofitUtils.getInstance().createService(UploadService.class).upload(url, part)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> callback.onSuccess(result.path), error -> callback.onError());
    }

    public interface IUploadBack {
        void onSuccess(String url);

        void onError();
    }
}
