/*
 * Inflates or wraps the item_chat_pwd_layuout layout and holds its card root and its one required
 * switch view. Both inflate overloads end in bind, which looks the switch up by id, so a layout
 * without it fails with a NullPointerException naming the missing resource instead of giving a
 * half-filled binding.
 */
package com.ixvafen.security.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.ixvafen.base.ui.components.SwitchView;
import com.ixvafen.security.R;

public final class ItemChatPwdLayuoutBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final SwitchView chatPwdSwitchView;

  private ItemChatPwdLayuoutBinding(@NonNull MaterialCardView rootView,
      @NonNull SwitchView chatPwdSwitchView) {
    this.rootView = rootView;
    this.chatPwdSwitchView = chatPwdSwitchView;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatPwdLayuoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatPwdLayuoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added by hand afterwards, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_chat_pwd_layuout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatPwdLayuoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The block is left by break only when the lookup fails, so the code after it always sees id
    // set to the missing view.
    missingId: {
      id = R.id.chatPwdSwitchView;
      SwitchView chatPwdSwitchView = ViewBindings.findChildViewById(rootView, id);
      if (chatPwdSwitchView == null) {
        break missingId;
      }

      // The root is cast to MaterialCardView, so a layout whose root is another type throws
      // ClassCastException here.
      return new ItemChatPwdLayuoutBinding((MaterialCardView) rootView, chatPwdSwitchView);
    }
    // getResourceName turns the numeric id into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
