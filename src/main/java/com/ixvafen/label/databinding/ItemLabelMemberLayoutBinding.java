/*
 * Binds the item_label_member_layout row, which holds an AvatarView, a delete icon and a name
 * text. inflate builds the row from the resource and hands the root to bind. bind resolves
 * avatarView, deleteIv and nameTv by id, in that order. If all three are found, it stores them
 * with the LinearLayout root in final fields. Otherwise it throws a NullPointerException naming
 * the first absent view.
 */
package com.ixvafen.label.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.base.ui.components.AvatarView;
import com.ixvafen.label.R;

public final class ItemLabelMemberLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final AppCompatImageView deleteIv;

  @NonNull
  public final TextView nameTv;

  private ItemLabelMemberLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AvatarView avatarView, @NonNull AppCompatImageView deleteIv,
      @NonNull TextView nameTv) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.deleteIv = deleteIv;
    this.nameTv = nameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLabelMemberLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload gives no parent and no attachment, so the row's root layout params are not
    // taken from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLabelMemberLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false keeps the parent's layout params while leaving the attach step to the
    // explicit addView below.
    View root = inflater.inflate(R.layout.item_label_member_layout, parent, false);
    if (attachToParent) {
      // This runs only when attachToParent is true, and it throws if parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLabelMemberLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first failure. For example, if deleteIv is absent, id is R.id.deleteIv
    // when the break leaves the block, and nameTv is not searched.
    missingId: {
      id = R.id.avatarView;
      AvatarView avatarView = (AvatarView) ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.deleteIv;
      AppCompatImageView deleteIv = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (deleteIv == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, and any other root type raises a ClassCastException.
      return new ItemLabelMemberLayoutBinding((LinearLayout) rootView, avatarView, deleteIv,
          nameTv);
    }
    // Resolves the failing id to its full resource name, so that the exception names the view that
    // could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
