/*
 * View binding for chat_unread_layout that keeps only its root LinearLayout. Both inflate
 * overloads end in bind, which checks the root view and wraps it.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import com.ixvafen.kongbai.R;

/**
 * Binding for chat_unread_layout, included in act_chat_layout. No caller reads a child view, so only the root is
 * kept.
 */
public final class ChatUnreadLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ChatUnreadLayoutBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatUnreadLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, layout_ attributes on the root take effect only once the root is placed in
    // a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatUnreadLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout's root; the root is added to
    // the parent below only when asked.
    View root = inflater.inflate(R.layout.chat_unread_layout, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent fails at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatUnreadLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new ChatUnreadLayoutBinding((LinearLayout) rootView);
  }
}
