// Stand-in for a view of the keyboard/panel-switching library that no registry serves (checked on
// Maven Central). The content area above the panels.
// The project's only user is act_chat_layout's binding, which needs the type and the inflation
// constructors; nothing switches panels.
package com.effective.android.panel.view.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeContentContainer extends RelativeLayout {

    public RelativeContentContainer(Context context) {
        super(context);
    }

    public RelativeContentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeContentContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
