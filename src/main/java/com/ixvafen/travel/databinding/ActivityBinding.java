/*
 * Binds the travel page layout by looking up three required views under the root: the header
 * FrameLayout, the ScrollView and the content LinearLayout. bind fails if any of them is missing.
 * Both inflate overloads end in bind, which also serves views inflated elsewhere.
 */
package com.ixvafen.travel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.travel.R;

/**
 * View binding for activity, the travel page: a header slot over a scrolling content column. The
 * pages name the header slot header, headerContainer, titleBar, titleContainer or container; all
 * five are the one FrameLayout.
 */
public final class ActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout header;

    @NonNull
    public final FrameLayout headerContainer;

    @NonNull
    public final FrameLayout titleBar;

    @NonNull
    public final FrameLayout titleContainer;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final ScrollView scroll;

    @NonNull
    public final LinearLayout content;

    /**
     * The five header-slot fields are all given the one header view, so a change made through any
     * of them affects the same FrameLayout.
     */
    private ActivityBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout header,
                            @NonNull ScrollView scroll, @NonNull LinearLayout content) {
        this.rootView = rootView;
        this.header = header;
        this.headerContainer = header;
        this.titleBar = header;
        this.titleContainer = header;
        this.container = header;
        this.scroll = scroll;
        this.content = content;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout's root layout_ attributes have no parent LayoutParams to
        // apply to.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // The layout is inflated with attach set to false and then added by hand, so the root is
        // added to the parent at most once. parent's layout rules still size it.
        View root = inflater.inflate(R.layout.activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBinding bind(@NonNull View rootView) {
        // id is updated before each lookup so that, when one fails, it still holds the ID that was
        // not found.
        int id = R.id.travel_page_header;
        FrameLayout header = ViewBindings.findChildViewById(rootView, id);
        if (header != null) {
            id = R.id.travel_page_scroll;
            ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
            if (scroll != null) {
                id = R.id.travel_page_content;
                LinearLayout content = ViewBindings.findChildViewById(rootView, id);
                if (content != null) {
                    // The root is cast to LinearLayout, so a root of another type throws
                    // ClassCastException here.
                    return new ActivityBinding((LinearLayout) rootView, header, scroll, content);
                }
            }
        }
        // For example, if the header is found but the scroll is not, id is still
        // travel_page_scroll, and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
