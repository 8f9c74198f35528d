/*
 * Rebuilds a GridLayout panel from a list of ChatFunctionMenu entries: each entry becomes one
 * centred text cell with its icon above, and tapping a cell passes that entry to the given
 * MenuListener.
 */
package com.ixvafen.uikit.chat;

import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.ixvafen.base.endpoint.entity.ChatFunctionMenu;
import com.ixvafen.base.utils.AndroidUtilities;

import java.util.List;

import app.chat.forward.FunctionPanel;

/**
 * 把 "chat_function" 给出的功能项排进功能面板（panel_function_layout 的格子），点按交给 MenuListener。
 */
public final class ChatFunctionMenuBinder {
    private ChatFunctionMenuBinder() {
    }

    /**
     * The panel must be a GridLayout or the cast throws; menus is untyped, so anything other than
     * a List yields an empty panel.
     */
    public static void bind(View panel, Object menus, FunctionPanel.MenuListener menuListener) {
        GridLayout grid = (GridLayout) panel;
        // Old cells are removed before the type check, so a null or non-list menus clears the
        // panel instead of leaving stale entries.
        grid.removeAllViews();
        if (!(menus instanceof List)) return;
        for (Object item : (List<?>) menus) {
            if (!(item instanceof ChatFunctionMenu)) continue;
            ChatFunctionMenu menu = (ChatFunctionMenu) item;
            TextView entry = new TextView(grid.getContext());
            entry.setText(menu.text);
            entry.setGravity(Gravity.CENTER);
            entry.setCompoundDrawablesWithIntrinsicBounds(0, menu.imgResourceID, 0, 0);
            entry.setCompoundDrawablePadding(AndroidUtilities.dp(6f));
            entry.setPadding(0, AndroidUtilities.dp(12f), 0, AndroidUtilities.dp(12f));
            // The lambda captures this loop's menu, so each cell reports its own entry.
            entry.setOnClickListener(v -> menuListener.onMenuSelected(menu));
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // A width of 0 with column weight 1 makes the cells in a row share its width equally.
            params.width = 0;
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            grid.addView(entry, params);
        }
    }
}
