/*
 * A local file to send, given by display name, path and size.
 */
package com.ixvafen.base.endpoint.entity;

/** 要发送（转发）的本地文件。 */
public class SendFileMenu {
    public String name;
    public String path;
    public long size;

    public SendFileMenu(String name, String path, long size) {
        this.name = name;
        this.path = path;
        this.size = size;
    }
}
