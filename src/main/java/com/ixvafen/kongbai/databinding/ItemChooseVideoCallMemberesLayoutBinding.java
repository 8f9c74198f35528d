/*
 * Binds the item_choose_video_call_memberes_layout row: a LinearLayout root with an avatar, a
 * checkbox and a name text. bind resolves the three children in order and throws, naming the first
 * absent ID. Otherwise it builds a binding whose public fields are all non-null. The inflate
 * overloads create the tree and pass its root through bind.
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
import com.ixvafen.base.ui.components.CheckBox;
import com.ixvafen.kongbai.R;

public final class ItemChooseVideoCallMemberesLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  /**
   * Looked up as R.id.checkBox and cast to the project's CheckBox component.
   */
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView nameTv;

  private ItemChooseVideoCallMemberesLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AvatarView avatarView, @NonNull CheckBox checkBox, @NonNull TextView nameTv) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.checkBox = checkBox;
    this.nameTv = nameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChooseVideoCallMemberesLayoutBinding bind(@NonNull View view) {
    // A missing child view breaks out with its ID, which is reported below.
    int id;
    missingId: {
      // If avatarView exists but checkBox does not, the break occurs with id set to R.id.checkBox,
      // and nameTv is never looked up.
      id = R.id.avatarView;
      AvatarView avatarView = (AvatarView) ViewBindings.findChildViewById(view, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(view, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = (TextView) ViewBindings.findChildViewById(view, id);
      if (nameTv == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, even after all children were
      // found.
      return new ItemChooseVideoCallMemberesLayoutBinding((LinearLayout) view, avatarView, checkBox,
          nameTv);
    }
    // The resource name of the failing ID goes into the exception message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemChooseVideoCallMemberesLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChooseVideoCallMemberesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation under parent's layout params. Attaching later requires a non-null parent.
    View root = inflater.inflate(R.layout.item_choose_video_call_memberes_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
