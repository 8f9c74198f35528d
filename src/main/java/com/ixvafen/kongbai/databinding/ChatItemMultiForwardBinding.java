/*
 * Binds a forwarded-messages row with a bubble container, a title text and a content text. bind
 * resolves contentLayout, contentTv and titleTv below the root in that order and throws on the
 * first missing one. multiView is the root itself, so getRoot and multiView return the same
 * LinearLayout.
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

import com.ixvafen.base.views.BubbleLayout;
import com.ixvafen.kongbai.R;

public final class ChatItemMultiForwardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BubbleLayout contentLayout;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final LinearLayout multiView;

  @NonNull
  public final TextView titleTv;

  private ChatItemMultiForwardBinding(@NonNull LinearLayout rootView,
      @NonNull BubbleLayout contentLayout, @NonNull TextView contentTv,
      @NonNull LinearLayout multiView, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.contentTv = contentTv;
    this.multiView = multiView;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatItemMultiForwardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatItemMultiForwardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is decided by the flag rather than by the inflater, so attachToParent true needs
    // a non-null parent for addView.
    View root = inflater.inflate(R.layout.chat_item_multi_forward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatItemMultiForwardBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its ID set for the error message.
    int id;
    missingId: {
      id = R.id.contentLayout;
      BubbleLayout contentLayout = (BubbleLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.contentTv;
      TextView contentTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentTv == null) {
        break missingId;
      }

      // Taken by cast because the root carries this ID and the child search never matches the
      // root. A root that is not a LinearLayout throws ClassCastException here, after
      // contentLayout and contentTv were found.
      LinearLayout multiView = (LinearLayout) rootView;

      id = R.id.titleTv;
      TextView titleTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new ChatItemMultiForwardBinding((LinearLayout) rootView, contentLayout, contentTv,
          multiView, titleTv);
    }
    // For example, if contentLayout and contentTv are present and titleTv is absent, id is
    // R.id.titleTv and the exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
