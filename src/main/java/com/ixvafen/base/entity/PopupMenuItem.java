/*
 * One long-press menu entry: a label, a drawable resource id and an action run with no arguments
 * when the entry is picked.
 */
package com.ixvafen.base.entity;

import androidx.annotation.DrawableRes;

/** 长按弹出菜单里的一项。 */
public class PopupMenuItem {
    public String text;
    public int imageId;
    public IClick iClick;

    public PopupMenuItem(String text, @DrawableRes int imageId, IClick iClick) {
        this.text = text;
        this.imageId = imageId;
        this.iClick = iClick;
    }

    public interface IClick {
        void onClick();
    }
}
