/*
 * Turns the inflated item_num_pwd tree into one object holding its RelativeLayout root, a text
 * view under btn_keys and an image view under delete_iv. The inflate overloads create the tree and
 * pass it to bind. bind finds the two children by id and throws on the first one absent. The root
 * is checked as a RelativeLayout only once both are found.
 */
package com.ixvafen.base.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.ixvafen.base.ui.R;

public final class ItemNumPwdBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView btnKeys;

    @NonNull
    public final AppCompatImageView deleteIv;

    private ItemNumPwdBinding(@NonNull RelativeLayout rootView, @NonNull TextView btnKeys,
            @NonNull AppCompatImageView deleteIv) {
        this.rootView = rootView;
        this.btnKeys = btnKeys;
        this.deleteIv = deleteIv;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNumPwdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNumPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies layout params only; attaching happens below on request and then
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.item_num_pwd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNumPwdBinding bind(@NonNull View rootView) {
        // On the first missing child, id holds its resource id for the error message.
        int id;
        // btn_keys is searched first, so if both ids are missing the message names btn_keys.
        missingId: {
            id = R.id.btn_keys;
            TextView btnKeys = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (btnKeys == null) {
                break missingId;
            }

            id = R.id.delete_iv;
            AppCompatImageView deleteIv = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (deleteIv == null) {
                break missingId;
            }

            // The root cast comes after both lookups, so a root of another type throws
            // ClassCastException rather than the missing-id error.
            return new ItemNumPwdBinding((RelativeLayout) rootView, btnKeys, deleteIv);
        }
        // Converts the recorded id into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
