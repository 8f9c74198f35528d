/*
 * Binds the item_choose_normal_member_layout row: a LinearLayout root with an avatar, a checkbox,
 * a name text and a role label drawn by RoundTextView. bind fetches each child by ID in turn and
 * builds the binding only when all four exist. Otherwise it throws, naming the first missing ID.
 * The inflate overloads inflate the layout and hand the root to bind.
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
import com.ixvafen.base.ui.components.RoundTextView;
import com.ixvafen.kongbai.R;

public final class ItemChooseNormalMemberLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  /**
   * Named checkBox with a capital B, so it reads R.id.checkBox, unlike the checkbox ID used in the
   * chat-row layout.
   */
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView nameTv;

  /**
   * Typed as the project's RoundTextView, so the layout must declare that class for the cast in
   * bind to succeed.
   */
  @NonNull
  public final RoundTextView roleTv;

  private ItemChooseNormalMemberLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull AvatarView avatarView, @NonNull CheckBox checkBox, @NonNull TextView nameTv,
      @NonNull RoundTextView roleTv) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.checkBox = checkBox;
    this.nameTv = nameTv;
    this.roleTv = roleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChooseNormalMemberLayoutBinding bind(@NonNull View view) {
    // A missing child view breaks out with its ID, which is reported below.
    int id;
    missingId: {
      // The checks are ordered. If only roleTv were missing, the three earlier lookups would
      // succeed and id would hold R.id.roleTv when the block breaks.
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

      id = R.id.roleTv;
      RoundTextView roleTv = (RoundTextView) ViewBindings.findChildViewById(view, id);
      if (roleTv == null) {
        break missingId;
      }

      return new ItemChooseNormalMemberLayoutBinding((LinearLayout) view, avatarView, checkBox,
          nameTv, roleTv);
    }
    // The resource name gives a readable identifier for the one child that was not found.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemChooseNormalMemberLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChooseNormalMemberLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation with parent's layout params. A true attachToParent requires parent to be
    // non-null.
    View root = inflater.inflate(R.layout.item_choose_normal_member_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
