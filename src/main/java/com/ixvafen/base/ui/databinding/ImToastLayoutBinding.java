/*
 * Turns the inflated im_toast_layout tree into one object holding its LinearLayout root, an image
 * child and a text child. inflate creates the tree, optionally adds it to a parent, and passes it
 * to bind. bind looks up the image and then the text by id and reports the first one missing.
 * toastLayout is not looked up; it is the root itself.
 */
package com.ixvafen.base.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.ixvafen.base.ui.R;

public final class ImToastLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView toastIv;

    @NonNull
    public final LinearLayout toastLayout;

    @NonNull
    public final TextView toastTv;

    private ImToastLayoutBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView toastIv,
            @NonNull LinearLayout toastLayout, @NonNull TextView toastTv) {
        this.rootView = rootView;
        this.toastIv = toastIv;
        this.toastLayout = toastLayout;
        this.toastTv = toastTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImToastLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImToastLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attach stays false. The parent only supplies layout params, and attachToParent true with
        // a null parent would fail at addView.
        View root = inflater.inflate(R.layout.im_toast_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImToastLayoutBinding bind(@NonNull View rootView) {
        // On the first missing child, id holds its resource id for the error message.
        int id;
        missingId: {
            id = R.id.toastIv;
            AppCompatImageView toastIv = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (toastIv == null) {
                break missingId;
            }

            // This is the root itself, not a looked-up child, so id keeps R.id.toastIv and
            // toastLayout is the same object getRoot returns. A root that is not a LinearLayout
            // throws ClassCastException here, before toastTv is looked up.
            LinearLayout toastLayout = (LinearLayout) rootView;

            id = R.id.toastTv;
            TextView toastTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (toastTv == null) {
                break missingId;
            }

            return new ImToastLayoutBinding((LinearLayout) rootView, toastIv, toastLayout, toastTv);
        }
        // Reached only via a break, with id set to whichever of toastIv or toastTv was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
