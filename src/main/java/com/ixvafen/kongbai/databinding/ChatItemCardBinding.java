/*
 * Wraps one inflated chat card row so callers reach its root and four named descendants through
 * fields instead of repeated lookups. Both inflate overloads end in bind, which casts the root,
 * resolves each required child by ID in a fixed order and fails on the first absent one. The root
 * itself doubles as cardView, so getRoot and cardView return the same LinearLayout.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.base.ui.components.AvatarView;
import com.ixvafen.base.views.BubbleLayout;
import com.ixvafen.kongbai.R;

public final class ChatItemCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout cardView;

  @NonNull
  public final BubbleLayout contentLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AvatarView userCardAvatarIv;

  @NonNull
  public final TextView userNameTv;

  private ChatItemCardBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cardView,
      @NonNull BubbleLayout contentLayout, @NonNull RecyclerView recyclerView,
      @NonNull AvatarView userCardAvatarIv, @NonNull TextView userNameTv) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
    this.userCardAvatarIv = userCardAvatarIv;
    this.userNameTv = userNameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatItemCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatItemCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it. Attaching is left to the
    // flag below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.chat_item_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatItemCardBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its ID set for the error message.
    int id;
    missingId: {
      // cardView is the root itself, which is why it is cast rather than looked up: the child
      // search only covers views below the root. A root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout cardView = (LinearLayout) rootView;

      id = R.id.contentLayout;
      BubbleLayout contentLayout = (BubbleLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.userCardAvatarIv;
      AvatarView userCardAvatarIv = (AvatarView) ViewBindings.findChildViewById(rootView, id);
      if (userCardAvatarIv == null) {
        break missingId;
      }

      id = R.id.userNameTv;
      TextView userNameTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (userNameTv == null) {
        break missingId;
      }

      return new ChatItemCardBinding((LinearLayout) rootView, cardView, contentLayout, recyclerView,
          userCardAvatarIv, userNameTv);
    }
    // If contentLayout is present but recyclerView is absent, id still holds R.id.recyclerView, so
    // the message names that entry and the later views are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
