/*
 * Binds a layout holding an inner LinearLayout and a title text view under a LinearLayout root.
 * bind resolves both by id and fails with an exception naming the first one that is absent.
 */
package com.ixvafen.advanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.advanced.R;

public final class ChatBgLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A separate child from rootView. It is found by id below, so it may sit at any depth under the
   * root but is never the root itself.
   */
  @NonNull
  public final LinearLayout chatBgLayout;

  @NonNull
  public final TextView titleCenterTv;

  private ChatBgLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout chatBgLayout, @NonNull TextView titleCenterTv) {
    this.rootView = rootView;
    this.chatBgLayout = chatBgLayout;
    this.titleCenterTv = titleCenterTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatBgLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatBgLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With a parent given, the root is sized using that parent's layout parameters even when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.chat_bg_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatBgLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chatBgLayout;
      LinearLayout chatBgLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (chatBgLayout == null) {
        break missingId;
      }

      id = R.id.titleCenterTv;
      TextView titleCenterTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleCenterTv == null) {
        break missingId;
      }

      // Reached only when both lookups return non-null, so the binding never holds a null view.
      return new ChatBgLayoutBinding((LinearLayout) rootView, chatBgLayout, titleCenterTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
