/*
 * Gives typed access to five views of the act_update_group_remark_layout layout: an AvatarView,
 * two TextViews, an AppCompatEditText and a MaterialButton. inflate builds the tree from the
 * resource, attaches it to the parent only on request, and passes the root to bind. bind looks
 * each child up by id in a fixed order. It constructs the holder only when all five exist, so
 * every public field is non-null afterwards.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.ixvafen.base.ui.components.AvatarView;
import com.ixvafen.kongbai.R;

public final class ActUpdateGroupRemarkLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final TextView enter;

  @NonNull
  public final TextView groupNameTv;

  @NonNull
  public final AppCompatEditText remarkEt;

  @NonNull
  public final MaterialButton saveBtn;

  /**
   * Private; bind is its only caller and supplies the arguments in the same order as the fields.
   */
  private ActUpdateGroupRemarkLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AvatarView avatarView, @NonNull TextView enter, @NonNull TextView groupNameTv,
      @NonNull AppCompatEditText remarkEt, @NonNull MaterialButton saveBtn) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.enter = enter;
    this.groupNameTv = groupNameTv;
    this.remarkEt = remarkEt;
    this.saveBtn = saveBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActUpdateGroupRemarkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActUpdateGroupRemarkLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so root stays the layout's own top view; attaching
    // happens below only when requested.
    View root = inflater.inflate(R.layout.act_update_group_remark_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActUpdateGroupRemarkLayoutBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id still in "id" for the error message.
    int id;
    missingId: {
      // Lookups stop at the first missing view. If groupNameTv were absent, id would still hold
      // R.id.groupNameTv when the block is left, and remarkEt and saveBtn would not be searched.
      // The exception would name groupNameTv even if saveBtn were missing too.
      id = R.id.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.enter;
      TextView enter = ViewBindings.findChildViewById(rootView, id);
      if (enter == null) {
        break missingId;
      }

      id = R.id.groupNameTv;
      TextView groupNameTv = ViewBindings.findChildViewById(rootView, id);
      if (groupNameTv == null) {
        break missingId;
      }

      id = R.id.remarkEt;
      AppCompatEditText remarkEt = ViewBindings.findChildViewById(rootView, id);
      if (remarkEt == null) {
        break missingId;
      }

      id = R.id.saveBtn;
      MaterialButton saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      return new ActUpdateGroupRemarkLayoutBinding((LinearLayout) rootView, avatarView, enter,
          groupNameTv, remarkEt, saveBtn);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
