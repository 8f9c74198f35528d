/*
 * Wraps the root LinearLayout of the item_chat_multi_froward_view layout, which exposes no child
 * views. As a result, bind only checks and casts the root. The inflate overloads build the tree
 * and route its root through bind.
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

public final class ItemChatMultiFrowardViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemChatMultiFrowardViewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatMultiFrowardViewBinding bind(@NonNull View view) {
    // Casting null to LinearLayout would succeed silently, so this check is what keeps getRoot
    // from ever returning null.
    if (view == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type fails here with ClassCastException.
    return new ItemChatMultiFrowardViewBinding((LinearLayout) view);
  }

  @NonNull
  public static ItemChatMultiFrowardViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatMultiFrowardViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params at this point. If attachToParent is true, the parent
    // must be non-null for addView to work.
    View root = inflater.inflate(R.layout.item_chat_multi_froward_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
