/*
 * Binds the item_chat_conv_layout layout: a FrameLayout root and fourteen required child views,
 * among them an AvatarView, a CounterView, a TypingView, an EmojiTextView and an RLottieImageView,
 * each kept in a public final field. Callers either inflate a fresh tree or pass an existing root
 * to bind. bind resolves the children one at a time by id, stops at the first absent one and
 * throws with its resource name. Only when all fourteen are present does it call the private
 * constructor, so every field of an instance refers to a real view.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.emoji2.widget.EmojiTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.base.ui.components.AvatarView;
import com.ixvafen.base.ui.components.CounterView;
import com.ixvafen.base.ui.components.TypingView;
import com.ixvafen.kongbai.R;

import org.telegram.ui.Components.RLottieImageView;

public final class ItemChatConvLayoutBinding implements ViewBinding {
  /**
   * The root itself, returned by getRoot; unlike the other fields, it is not found by id.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final AppCompatImageView callingIv;

  @NonNull
  public final LinearLayout categoryLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final EmojiTextView contentTv;

  @NonNull
  public final AppCompatImageView forbiddenIv;

  @NonNull
  public final AppCompatImageView groupIV;

  @NonNull
  public final CounterView msgCountTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final FrameLayout otherLayout;

  @NonNull
  public final LinearLayout remindLayout;

  @NonNull
  public final TypingView spinKit;

  @NonNull
  public final RLottieImageView statusIV;

  @NonNull
  public final TextView timeTv;

  /**
   * Only bind calls this, so the parameter order here must match the order in which bind passes
   * the views.
   */
  private ItemChatConvLayoutBinding(@NonNull FrameLayout rootView, @NonNull AvatarView avatarView,
      @NonNull AppCompatImageView callingIv, @NonNull LinearLayout categoryLayout,
      @NonNull LinearLayout contentLayout, @NonNull EmojiTextView contentTv,
      @NonNull AppCompatImageView forbiddenIv, @NonNull AppCompatImageView groupIV,
      @NonNull CounterView msgCountTv, @NonNull TextView nameTv, @NonNull FrameLayout otherLayout,
      @NonNull LinearLayout remindLayout, @NonNull TypingView spinKit,
      @NonNull RLottieImageView statusIV, @NonNull TextView timeTv) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.callingIv = callingIv;
    this.categoryLayout = categoryLayout;
    this.contentLayout = contentLayout;
    this.contentTv = contentTv;
    this.forbiddenIv = forbiddenIv;
    this.groupIV = groupIV;
    this.msgCountTv = msgCountTv;
    this.nameTv = nameTv;
    this.otherLayout = otherLayout;
    this.remindLayout = remindLayout;
    this.spinKit = spinKit;
    this.statusIV = statusIV;
    this.timeTv = timeTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatConvLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatConvLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given for layout params only. Attaching stays off so the inflater returns the
    // item's own root, which is what bind expects, and the optional attach is done right after.
    View root = inflater.inflate(R.layout.item_chat_conv_layout, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of this layout, since children are searched beneath it and it is
   * cast to FrameLayout.
   */
  @NonNull
  public static ItemChatConvLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // Lookups run in field order, avatarView first and timeTv last, so when two views are absent
    // the earlier one in this order is the one reported.
    missingId: {
      id = R.id.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.callingIv;
      AppCompatImageView callingIv = ViewBindings.findChildViewById(rootView, id);
      if (callingIv == null) {
        break missingId;
      }

      id = R.id.categoryLayout;
      LinearLayout categoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (categoryLayout == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.contentTv;
      EmojiTextView contentTv = ViewBindings.findChildViewById(rootView, id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.forbiddenIv;
      AppCompatImageView forbiddenIv = ViewBindings.findChildViewById(rootView, id);
      if (forbiddenIv == null) {
        break missingId;
      }

      id = R.id.groupIV;
      AppCompatImageView groupIV = ViewBindings.findChildViewById(rootView, id);
      if (groupIV == null) {
        break missingId;
      }

      id = R.id.msgCountTv;
      CounterView msgCountTv = ViewBindings.findChildViewById(rootView, id);
      if (msgCountTv == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.otherLayout;
      FrameLayout otherLayout = ViewBindings.findChildViewById(rootView, id);
      if (otherLayout == null) {
        break missingId;
      }

      id = R.id.remindLayout;
      LinearLayout remindLayout = ViewBindings.findChildViewById(rootView, id);
      if (remindLayout == null) {
        break missingId;
      }

      id = R.id.spinKit;
      TypingView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      id = R.id.statusIV;
      RLottieImageView statusIV = ViewBindings.findChildViewById(rootView, id);
      if (statusIV == null) {
        break missingId;
      }

      id = R.id.timeTv;
      TextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded. The cast requires rootView to be a
      // FrameLayout; any other type fails with a ClassCastException instead of the missing-view
      // error.
      return new ItemChatConvLayoutBinding((FrameLayout) rootView, avatarView, callingIv,
          categoryLayout, contentLayout, contentTv, forbiddenIv, groupIV, msgCountTv, nameTv,
          otherLayout, remindLayout, spinKit, statusIV, timeTv);
    }
    // Example: if the first ten views are found and remindLayout is absent, id holds
    // R.id.remindLayout, spinKit, statusIV and timeTv are never searched, and the message names
    // remindLayout's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
