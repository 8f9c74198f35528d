// Stand-in for a view of the keyboard/panel-switching library that no registry serves (checked on
// Maven Central). The outer layout holding the content and the panels.
// The project's only user is act_chat_layout's binding, which needs the type and the inflation
// constructors; nothing switches panels.
package com.effective.android.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PanelSwitchLayout extends LinearLayout {

    public PanelSwitchLayout(Context context) {
        super(context);
    }

    public PanelSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelSwitchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
