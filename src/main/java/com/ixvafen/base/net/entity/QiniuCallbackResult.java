/*
 * Reply body of the server's upload-confirmation request, carrying the stored file path.
 */
package com.ixvafen.base.net.entity;

/**
 * 七牛云上传回调结果
 */
public class QiniuCallbackResult {
    public String path; // 文件路径
}
