/*
 * Plain state of one toolbar button: its id, enabled and selected flags, and two icons.
 */
package com.ixvafen.base.endpoint.entity;

/** 聊天输入框工具栏里的一项。 */
public class ChatToolBarMenu {
    public String sid;
    public boolean isDisable;
    public boolean isSelected;
    public int toolBarImageRecourseID;
    public int toolBarImageSelectedRecourseID;
}
