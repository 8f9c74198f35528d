/*
 * Binds the chat_item_base_layout tree, whose root is a ChatItemView, and exposes its avatar,
 * check box, name label, reaction container and content containers as typed fields. inflate builds
 * the tree from the layout resource and passes it to bind. bind looks up seven children by id in a
 * fixed order and stops at the first one that is absent. Otherwise it builds the holder with the
 * root cast to ChatItemView. Callers that already have the inflated view can call bind directly.
 */
package com.ixvafen.base.msgitem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.base.msgitem.R;
import com.ixvafen.base.ui.components.AvatarView;
import com.ixvafen.base.ui.components.CheckBox;
import com.ixvafen.base.ui.views.ChatItemView;

public final class ChatItemBaseLayoutBinding implements ViewBinding {
  @NonNull
  private final ChatItemView rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final LinearLayout fullContentLayout;

  @NonNull
  public final LinearLayout imBaseContentLayout;

  @NonNull
  public final FrameLayout reactionsView;

  @NonNull
  public final TextView receivedNameTv;

  @NonNull
  public final FrameLayout viewContentLayout;

  /**
   * Same ChatItemView object as the root returned by getRoot, not a child found by id.
   */
  @NonNull
  public final ChatItemView viewGroupLayout;

  private ChatItemBaseLayoutBinding(@NonNull ChatItemView rootView,
      @NonNull AvatarView avatarView, @NonNull CheckBox checkBox,
      @NonNull LinearLayout fullContentLayout, @NonNull LinearLayout imBaseContentLayout,
      @NonNull FrameLayout reactionsView, @NonNull TextView receivedNameTv,
      @NonNull FrameLayout viewContentLayout, @NonNull ChatItemView viewGroupLayout) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.checkBox = checkBox;
    this.fullContentLayout = fullContentLayout;
    this.imBaseContentLayout = imBaseContentLayout;
    this.reactionsView = reactionsView;
    this.receivedNameTv = receivedNameTv;
    this.viewContentLayout = viewContentLayout;
    this.viewGroupLayout = viewGroupLayout;
  }

  @Override
  @NonNull
  public ChatItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatItemBaseLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatItemBaseLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the view is added by hand below, so a true
    // flag needs a non-null parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.chat_item_base_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatItemBaseLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      // Lookups run avatarView, checkBox, fullContentLayout, imBaseContentLayout, reactionsView,
      // receivedNameTv, viewContentLayout; if both reactionsView and viewContentLayout are absent,
      // only reactionsView is reported, because the block exits at the first null.
      id = R.id.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      // CheckBox is the com.ixvafen.base.ui.components type. A view of another type under
      // this id fails with ClassCastException instead of a missing-view error.
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.fullContentLayout;
      LinearLayout fullContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (fullContentLayout == null) {
        break missingId;
      }

      id = R.id.imBaseContentLayout;
      LinearLayout imBaseContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (imBaseContentLayout == null) {
        break missingId;
      }

      id = R.id.reactionsView;
      FrameLayout reactionsView = ViewBindings.findChildViewById(rootView, id);
      if (reactionsView == null) {
        break missingId;
      }

      id = R.id.receivedNameTv;
      TextView receivedNameTv = ViewBindings.findChildViewById(rootView, id);
      if (receivedNameTv == null) {
        break missingId;
      }

      id = R.id.viewContentLayout;
      FrameLayout viewContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewContentLayout == null) {
        break missingId;
      }

      // A root that is not a ChatItemView fails here with ClassCastException, and only after all
      // seven children were found.
      ChatItemView viewGroupLayout = (ChatItemView) rootView;

      return new ChatItemBaseLayoutBinding((ChatItemView) rootView, avatarView, checkBox,
          fullContentLayout, imBaseContentLayout, reactionsView, receivedNameTv, viewContentLayout,
          viewGroupLayout);
    }
    // getResourceName gives the package-qualified name of the id left in id at the break, so the
    // message names the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
