package com.ixvafen.base.net.entity;

/**
 * 七牛云上传凭证响应
 */
public class QiniuTokenResult {
    /**
     * When true, QiniuUploader skips the upload and reports path as success.
     */
    public boolean exists; // 文件是否已存在
    public String downloadUrl; // 下载链接
    public String token; // 上传凭证
    public String uploadUrl; // 上传链接
    public String key; // 文件key
    public String path; // 文件路径
    public String hash; // 文件hash
}
