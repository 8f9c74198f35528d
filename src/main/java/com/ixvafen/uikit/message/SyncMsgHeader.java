/*
 * Plain data holder for SyncMsg.header, holding three public int fields.
 */
package com.ixvafen.uikit.message;

public class SyncMsgHeader {
    public int no_persist;
    public int red_dot;
    public int sync_once;
}
