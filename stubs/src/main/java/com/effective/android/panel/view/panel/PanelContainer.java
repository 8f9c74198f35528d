// Stand-in for a view of the keyboard/panel-switching library that no registry serves (checked on
// Maven Central). The holder of the panels.
// The project's only user is act_chat_layout's binding, which needs the type and the inflation
// constructors; nothing switches panels.
package com.effective.android.panel.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PanelContainer extends FrameLayout {

    public PanelContainer(Context context) {
        super(context);
    }

    public PanelContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
