/*
 * Finishes the video-file upload started by MsgForwarder.uploadVideo. On success it stores the
 * returned path as the content's url and reports true; on error it reports false. Both outcomes
 * pass the same content object.
 */
package app.chat.forward;

import com.ixvafen.base.net.ud.ChatAttachmentUploader;
import com.ixvafen.imapi.interfaces.IUploadAttacResultListener;
import com.ixvafen.imapi.msgmodel.KbxxVideoContent;

class UploadCallback implements ChatAttachmentUploader.IUploadBack {

    private final MsgForwarder forwarder;
    private final KbxxVideoContent content;
    private final IUploadAttacResultListener listener;

    UploadCallback(MsgForwarder forwarder, KbxxVideoContent content,
                   IUploadAttacResultListener listener) {
        this.forwarder = forwarder;
        this.content = content;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String path) {
        content.url = path;
        listener.onUploadResult(true, content);
    }

    @Override
    public void onError() {
        listener.onUploadResult(false, content);
    }
}
