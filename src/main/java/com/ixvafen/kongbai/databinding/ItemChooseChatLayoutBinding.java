/*
 * Binds the item_choose_chat_layout row: a LinearLayout root holding an avatar, a checkbox and
 * three text views. bind resolves the children one by one and stops at the first that is absent.
 * Only a complete set reaches the constructor, so every public field is non-null afterwards. The
 * inflate overloads create the view tree and delegate to bind.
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

public final class ItemChooseChatLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * avatarView and checkbox are the project's own AvatarView and CheckBox components. The layout
   * must declare those exact classes, or the casts in bind fail.
   */
  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final TextView banTv;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView fullStaffingTv;

  @NonNull
  public final TextView nameTv;

  private ItemChooseChatLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AvatarView avatarView, @NonNull TextView banTv, @NonNull CheckBox checkbox,
      @NonNull TextView fullStaffingTv, @NonNull TextView nameTv) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.banTv = banTv;
    this.checkbox = checkbox;
    this.fullStaffingTv = fullStaffingTv;
    this.nameTv = nameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChooseChatLayoutBinding bind(@NonNull View view) {
    // A missing child view breaks out with its ID, which is reported below.
    int id;
    missingId: {
      // The order is avatarView, banTv, checkbox, fullStaffingTv, nameTv. If checkbox and nameTv
      // were both absent, the break occurs while id holds checkbox's ID, so that ID is the one
      // reported.
      id = R.id.avatarView;
      AvatarView avatarView = (AvatarView) ViewBindings.findChildViewById(view, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.banTv;
      TextView banTv = (TextView) ViewBindings.findChildViewById(view, id);
      if (banTv == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = (CheckBox) ViewBindings.findChildViewById(view, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.fullStaffingTv;
      TextView fullStaffingTv = (TextView) ViewBindings.findChildViewById(view, id);
      if (fullStaffingTv == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = (TextView) ViewBindings.findChildViewById(view, id);
      if (nameTv == null) {
        break missingId;
      }

      // The unchecked cast of view means a root that is not a LinearLayout throws
      // ClassCastException, even after every child was found.
      return new ItemChooseChatLayoutBinding((LinearLayout) view, avatarView, banTv, checkbox,
          fullStaffingTv, nameTv);
    }
    // Reports only the one ID whose lookup failed, resolved to its resource name.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemChooseChatLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChooseChatLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached with parent's layout params. It is added afterwards only when
    // asked, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_choose_chat_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
