/*
 * Wraps the root LinearLayout of the item_chat_multi_froward_time layout together with its timeTv
 * child, so callers reach the text without repeated lookups. Either inflate overload builds the
 * view tree and passes its root to bind, which resolves the child or throws.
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

import com.ixvafen.kongbai.R;

public final class ItemChatMultiFrowardTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Never null once constructed, because bind throws instead of building a binding with a missing
   * child.
   */
  @NonNull
  public final TextView timeTv;

  private ItemChatMultiFrowardTimeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView timeTv) {
    this.rootView = rootView;
    this.timeTv = timeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Throws ClassCastException if view is not a LinearLayout or if the timeTv child is not a
   * TextView.
   */
  @NonNull
  public static ItemChatMultiFrowardTimeBinding bind(@NonNull View view) {
    // A missing child view breaks out with its ID, which is reported below.
    int id;
    missingId: {
      id = R.id.timeTv;
      TextView timeTv = (TextView) ViewBindings.findChildViewById(view, id);
      if (timeTv == null) {
        break missingId;
      }

      return new ItemChatMultiFrowardTimeBinding((LinearLayout) view, timeTv);
    }
    // getResourceName turns the numeric ID into a readable name of the form package:id/entry for
    // the exception message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ItemChatMultiFrowardTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static ItemChatMultiFrowardTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater create layout params suited to parent without
    // attaching. Attaching happens separately, so bind always receives the inflated root rather
    // than the parent.
    View root = inflater.inflate(R.layout.item_chat_multi_froward_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
