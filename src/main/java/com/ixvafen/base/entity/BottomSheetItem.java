/*
 * Immutable bottom-sheet entry. Its fields are final and set only by the constructor, and click
 * runs with no arguments.
 */
package com.ixvafen.base.entity;

/** 底部选择菜单的一项：文字、图标（0 为无）与点击动作。 */
public class BottomSheetItem {
    public final String text;
    public final int icon;
    public final IClick click;

    public BottomSheetItem(String text, int icon, IClick click) {
        this.text = text;
        this.icon = icon;
        this.click = click;
    }

    public interface IClick {
        void onClick();
    }
}
