package com.ixvafen.base.utils;

/** 对话框按钮回调：1 为确认按钮，0 为取消按钮。 */
public interface DialogUtilsListener {
    void doWhat(int index);
}
