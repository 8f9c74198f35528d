/*
 * Turns the inflated item_user_selected tree into one object holding its LinearLayout root and
 * three named children: an AvatarView, a TextView and a RoundLayout. inflate creates the tree and
 * optionally attaches it to a parent, then calls bind. bind finds the children by id in that order
 * and throws on the first one absent. The constructor only stores references, so the fields all
 * point into one tree.
 */
package com.ixvafen.base.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.ixvafen.base.ui.R;
import com.ixvafen.base.ui.components.AvatarView;
import com.ixvafen.base.ui.components.RoundLayout;

public final class ItemUserSelectedBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AvatarView avatarView;

    @NonNull
    public final TextView nameTv;

    @NonNull
    public final RoundLayout roundLayout;

    private ItemUserSelectedBinding(@NonNull LinearLayout rootView, @NonNull AvatarView avatarView,
            @NonNull TextView nameTv, @NonNull RoundLayout roundLayout) {
        this.rootView = rootView;
        this.avatarView = avatarView;
        this.nameTv = nameTv;
        this.roundLayout = roundLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemUserSelectedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemUserSelectedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params, since attach is false. A true attachToParent
        // with a null parent would fail at addView.
        View root = inflater.inflate(R.layout.item_user_selected, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemUserSelectedBinding bind(@NonNull View rootView) {
        // On the first missing child, id holds its resource id for the error message.
        int id;
        // Lookups run avatarView, nameTv, roundLayout. If only roundLayout is missing, the first
        // two succeed and the break leaves id as R.id.roundLayout for the message below.
        missingId: {
            id = R.id.avatarView;
            // The cast requires the view under this id to be an AvatarView or a subclass of it.
            // Any other type throws ClassCastException instead of the missing-id error.
            AvatarView avatarView = (AvatarView) ViewBindings.findChildViewById(rootView, id);
            if (avatarView == null) {
                break missingId;
            }

            id = R.id.nameTv;
            TextView nameTv = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (nameTv == null) {
                break missingId;
            }

            id = R.id.roundLayout;
            RoundLayout roundLayout = (RoundLayout) ViewBindings.findChildViewById(rootView, id);
            if (roundLayout == null) {
                break missingId;
            }

            // The root is cast last, so it must be a LinearLayout even when all children are
            // present.
            return new ItemUserSelectedBinding((LinearLayout) rootView, avatarView, nameTv, roundLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
