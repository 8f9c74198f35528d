/*
 * Wraps the im_swipeback_layout resource, whose root view is itself a SwipeBackLayout, so that one
 * view is both the root and the swipe field. Both inflate overloads pass the new tree to bind,
 * which looks up no children and only checks and casts the root.
 */
package com.ixvafen.base.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import com.ixvafen.base.ui.R;
import com.ixvafen.base.ui.views.swipeback.SwipeBackLayout;

public final class ImSwipebackLayoutBinding implements ViewBinding {
    @NonNull
    private final SwipeBackLayout rootView;

    @NonNull
    public final SwipeBackLayout swipe;

    private ImSwipebackLayoutBinding(@NonNull SwipeBackLayout rootView, @NonNull SwipeBackLayout swipe) {
        this.rootView = rootView;
        this.swipe = swipe;
    }

    @Override
    @NonNull
    public SwipeBackLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImSwipebackLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImSwipebackLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false lets parent shape the root's layout params without attaching it; it is
        // added by hand below, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.im_swipeback_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImSwipebackLayoutBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        SwipeBackLayout swipe = (SwipeBackLayout) rootView;

        return new ImSwipebackLayoutBinding((SwipeBackLayout) rootView, swipe);
    }
}
