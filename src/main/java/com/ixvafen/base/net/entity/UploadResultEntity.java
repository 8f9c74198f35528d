/*
 * Response body of a multipart file upload, carrying the stored file path.
 */
package com.ixvafen.base.net.entity;

public class UploadResultEntity {
    public String path;
}
