/*
 * A thin PopupWindow subclass whose constructor fixes how the window is dismissed.
 */
package com.ixvafen.base.ui.components;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 长按菜单这类浮层的弹窗：可获得焦点，点外面或返回键即关闭。
 */
public class ActionBarPopupWindow extends PopupWindow {

    public ActionBarPopupWindow(View contentView, int width, int height) {
        // The final true makes the window focusable, which is what lets the back key close it.
        super(contentView, width, height, true);
        // 没有背景时部分系统版本不响应点外面关闭
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }
}
