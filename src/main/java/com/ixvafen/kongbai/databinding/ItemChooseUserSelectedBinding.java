/*
 * Binds the item_choose_user_selected layout: a LinearLayout root with an avatar, a trailing view,
 * a name text and a RoundLayout container. bind checks the four children in declaration order and
 * constructs the binding only when all are present. A missing child raises an exception naming its
 * ID. The inflate overloads inflate the layout and delegate to bind.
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
import com.ixvafen.base.ui.components.RoundLayout;
import com.ixvafen.kongbai.R;

public final class ItemChooseUserSelectedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  /**
   * Held as a plain View, so its layout element can be of any view type.
   */
  @NonNull
  public final View endView;

  @NonNull
  public final TextView nameTv;

  /**
   * Uses the project's RoundLayout type, so the layout must declare that class for the cast in
   * bind to succeed.
   */
  @NonNull
  public final RoundLayout roundLayout;

  private ItemChooseUserSelectedBinding(@NonNull LinearLayout rootView,
      @NonNull AvatarView avatarView, @NonNull View endView, @NonNull TextView nameTv,
      @NonNull RoundLayout roundLayout) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.endView = endView;
    this.nameTv = nameTv;
    this.roundLayout = roundLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChooseUserSelectedBinding bind(@NonNull View view) {
    // A missing child view breaks out with its ID, which is reported below.
    int id;
    missingId: {
      id = R.id.avatarView;
      AvatarView avatarView = (AvatarView) ViewBindings.findChildViewById(view, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.endView;
      // No cast is applied here, so any view with this ID is accepted. Only its absence is
      // checked.
      View endView = ViewBindings.findChildViewById(view, id);
      if (endView == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = (TextView) ViewBindings.findChildViewById(view, id);
      if (nameTv == null) {
        break missingId;
      }

      // Checked last. If endView and roundLayout were both missing, the message would name
      // endView.
      id = R.id.roundLayout;
      RoundLayout roundLayout = (RoundLayout) ViewBindings.findChildViewById(view, id);
      if (roundLayout == null) {
        break missingId;
      }

      return new ItemChooseUserSelectedBinding((LinearLayout) view, avatarView, endView, nameTv,
          roundLayout);
    }
    // The ID captured before the break is turned into a resource name for the message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemChooseUserSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChooseUserSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached using parent only for layout params. When attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.item_choose_user_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
