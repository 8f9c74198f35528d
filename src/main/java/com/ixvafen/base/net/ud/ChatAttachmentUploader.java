/*
 * Checks a local chat attachment and hands it to KbxxUploader for the chat media endpoint. The
 * singleton passes the returned path on only when it has the expected preview-path shape.
 */
package com.ixvafen.base.net.ud;

import java.io.File;

public final class ChatAttachmentUploader {
    private static final ChatAttachmentUploader INSTANCE = new ChatAttachmentUploader();

    private ChatAttachmentUploader() {
    }

    public static ChatAttachmentUploader getInstance() {
        return INSTANCE;
    }

    public void upload(String filePath, Object tag, IUploadBack callback) {
        // Without a callback there is no way to report the result, so nothing is uploaded.
        if (callback == null) {
            return;
        }
        File file = null;
        if (filePath != null) {
            file = new File(filePath);
        }
        // Only readable regular files from 1 byte up to 500 MiB (524,288,000 bytes) pass; empty or
        // missing files fail at once.
        if (file == null || !file.isFile() || !file.canRead() || file.length() < 1L || file.length() > 500 * 1024 * 1024L) {
            callback.onError();
            return;
        }
        KbxxUploader.getInstance().upload("https://api.example/api/v3/chat/media", filePath, tag, new KbxxUploader.IUploadBack() {
            @Override
            public void onError() {
                callback.onError();
            }

            @Override
            public void onSuccess(String url) {
                // The path must be file/preview/chat/v3/, then two 64-character lowercase hex
                // segments, then a 1 to 11 character extension; anything else, null included,
                // becomes an error.
                if (url != null && url.matches("file/preview/chat/v3/[a-f0-9]{64}/[a-f0-9]{64}\\.[a-z0-9]{1,11}")) {
                    callback.onSuccess(url);
                } else {
                    callback.onError();
                }
            }
        });
    }

    public interface IUploadBack {
        void onSuccess(String path);

        void onError();
    }
}
