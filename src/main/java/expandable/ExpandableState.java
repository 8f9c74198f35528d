/*
 * Holds the expanded flag and expanded-component id hint for a view that implements the Material
 * ExpandableWidget, and saves and restores them through a Bundle. After a restore that leaves the
 * view expanded, it asks a parent CoordinatorLayout to update the views depending on it. Setting
 * the fields directly sends no such notice.
 */
package expandable;

import android.os.Bundle;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

public final class ExpandableState {
    public final View view;
    public boolean expanded = false;
    public int expandedComponentIdHint = 0;

    public ExpandableState(ExpandableWidget host) {
        // The host must also be a View, or this cast throws ClassCastException.
        this.view = (View) host;
    }

    public final void notifyParentLayout() {
        android.view.ViewParent parent = view.getParent();
        // Only a CoordinatorLayout parent is notified; any other parent, or none, makes this a
        // no-op.
        if (parent instanceof CoordinatorLayout) {
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) parent;
            coordinatorLayout.dispatchDependentViewsChanged(view);
        }
    }

    public int getExpandedComponentIdHint() {
        return expandedComponentIdHint;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void onRestoreState(Bundle savedState) {
        // Missing keys restore as collapsed with hint 0, matching the field defaults.
        expanded = savedState.getBoolean("expanded", false);
        expandedComponentIdHint = savedState.getInt("expandedComponentIdHint", 0);

        if (expanded) {
            notifyParentLayout();
        }
    }

    public Bundle onSaveState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", expanded);
        bundle.putInt("expandedComponentIdHint", expandedComponentIdHint);

        return bundle;
    }

    public void setExpandedComponentIdHint(int hint) {
        expandedComponentIdHint = hint;
    }
}
