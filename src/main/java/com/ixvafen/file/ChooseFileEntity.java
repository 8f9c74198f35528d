/*
 * Mutable pair of a file message and its selection flag for one list row.
 */
package com.ixvafen.file;

import com.ixvafen.imapi.entity.KbxxMsg;

/** 选文件列表（FileAdapter）的一行：一条文件消息与是否选中。 */
public class ChooseFileEntity {
    public KbxxMsg msg;
    public boolean checked;
}
