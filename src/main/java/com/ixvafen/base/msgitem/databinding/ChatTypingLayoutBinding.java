/*
 * Holds typed references into the chat_typing_layout tree, which are a BubbleLayout named
 * contentLayout, a name TextView and a TypingView. inflate builds the tree from the layout
 * resource and passes it to bind. bind finds the three children by id in order and casts the root
 * to LinearLayout only when it constructs the holder.
 */
package com.ixvafen.base.msgitem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.base.msgitem.R;
import com.ixvafen.base.ui.components.TypingView;
import com.ixvafen.base.views.BubbleLayout;

public final class ChatTypingLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Unlike contentLayout in ChatContentFormatErrLayoutBinding, this is a child BubbleLayout found
   * by id, not the root.
   */
  @NonNull
  public final BubbleLayout contentLayout;

  @NonNull
  public final TextView receivedTextNameTv;

  /**
   * Filled from the spin_kit id; bind maps that resource name to this field.
   */
  @NonNull
  public final TypingView spinKit;

  private ChatTypingLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull BubbleLayout contentLayout, @NonNull TextView receivedTextNameTv,
      @NonNull TypingView spinKit) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.receivedTextNameTv = receivedTextNameTv;
    this.spinKit = spinKit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatTypingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatTypingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below rather than by the inflater, so a true flag with
    // a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.chat_typing_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatTypingLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.contentLayout;
      BubbleLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.receivedTextNameTv;
      TextView receivedTextNameTv = ViewBindings.findChildViewById(rootView, id);
      if (receivedTextNameTv == null) {
        break missingId;
      }

      id = R.id.spin_kit;
      TypingView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      // The root cast comes after all three lookups, so a missing child is reported before a wrong
      // root type would throw ClassCastException.
      return new ChatTypingLayoutBinding((LinearLayout) rootView, contentLayout, receivedTextNameTv,
          spinKit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
