/*
 * Binds the item_choose_remind_layout row: a LinearLayout root with an avatar and a name text.
 * bind looks up both children and throws, naming whichever is missing first. Otherwise it returns
 * a binding that holds both. The inflate overloads create the tree and pass its root through bind.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.base.ui.components.AvatarView;
import com.ixvafen.kongbai.R;

public final class ItemChooseRemindLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Non-null for the binding's lifetime, because construction only happens after both lookups
   * succeed.
   */
  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final TextView nameTv;

  private ItemChooseRemindLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AvatarView avatarView, @NonNull TextView nameTv) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.nameTv = nameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChooseRemindLayoutBinding bind(@NonNull View view) {
    // A missing child view breaks out with its ID, which is reported below.
    int id;
    missingId: {
      // avatarView is checked before nameTv. If both are missing, the message names avatarView
      // only.
      id = R.id.avatarView;
      AvatarView avatarView = (AvatarView) ViewBindings.findChildViewById(view, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = (TextView) ViewBindings.findChildViewById(view, id);
      if (nameTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ItemChooseRemindLayoutBinding((LinearLayout) view, avatarView, nameTv);
    }
    // Converts the failing ID into its resource name for the exception text.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemChooseRemindLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChooseRemindLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params without attachment. If attachToParent is true, parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.item_choose_remind_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
