/*
 * Callback telling whether an attachment upload succeeded, along with the resulting content.
 */
package com.ixvafen.imapi.interfaces;

import com.ixvafen.imapi.msgmodel.KbxxMessageContent;

/**
 * 附件上传结果。
 */
public interface IUploadAttacResultListener {
    void onUploadResult(boolean isSuccess, KbxxMessageContent messageContent);
}
