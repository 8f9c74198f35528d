/*
 * Holds typed references into msg_item_remind_layout: a LinearLayout root with a plain View,
 * chatBgDivider, two LinearLayouts, chatBgLayout and remindLayout, and a TextView, titleCenterTv.
 * inflate creates the tree detached, attaches it on request and delegates to bind. bind checks the
 * four ids in the order divider, chatBgLayout, remindLayout, title, and throws on the first absent
 * one. The message therefore never names more than one missing view.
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

public final class MsgItemRemindLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Kept as a plain View, so any view type under this id is accepted.
   */
  @NonNull
  public final View chatBgDivider;

  @NonNull
  public final LinearLayout chatBgLayout;

  @NonNull
  public final LinearLayout remindLayout;

  @NonNull
  public final TextView titleCenterTv;

  private MsgItemRemindLayoutBinding(@NonNull LinearLayout rootView, @NonNull View chatBgDivider,
      @NonNull LinearLayout chatBgLayout, @NonNull LinearLayout remindLayout,
      @NonNull TextView titleCenterTv) {
    this.rootView = rootView;
    this.chatBgDivider = chatBgDivider;
    this.chatBgLayout = chatBgLayout;
    this.remindLayout = remindLayout;
    this.titleCenterTv = titleCenterTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MsgItemRemindLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsgItemRemindLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.msg_item_remind_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsgItemRemindLayoutBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource id that was not found.
    int id;
    missingId: {
      id = R.id.chatBgDivider;
      // There is no cast here, unlike the other lookups, so only absence can fail this step.
      View chatBgDivider = ViewBindings.findChildViewById(rootView, id);
      if (chatBgDivider == null) {
        break missingId;
      }

      id = R.id.chatBgLayout;
      // This lookup and the next cast to LinearLayout; a different view class under these ids
      // throws ClassCastException instead of the missing-view error.
      LinearLayout chatBgLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (chatBgLayout == null) {
        break missingId;
      }

      id = R.id.remindLayout;
      LinearLayout remindLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (remindLayout == null) {
        break missingId;
      }

      id = R.id.titleCenterTv;
      TextView titleCenterTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleCenterTv == null) {
        break missingId;
      }

      return new MsgItemRemindLayoutBinding((LinearLayout) rootView, chatBgDivider, chatBgLayout,
          remindLayout, titleCenterTv);
    }
    // For example, if chatBgDivider and chatBgLayout are found but remindLayout is not, id holds
    // R.id.remindLayout and the titleCenterTv lookup never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
