/*
 * Plain data holder with three string fields: url, fid and public_url.
 */
package com.ixvafen.base.net.entity;

public class UploadFileUrl {

    public String url;

    public String fid;

    public String public_url;
}
