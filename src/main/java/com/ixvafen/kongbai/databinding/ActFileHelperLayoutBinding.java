/*
 * Binds a layout with a LinearLayout root and five children: three TextViews, an AvatarView from
 * the base UI components and a LinearLayout. Both inflate overloads hand their root to bind. bind
 * resolves the five ids in sequence and builds the binding only when all are present, otherwise it
 * throws with the name of the missing id.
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

import com.ixvafen.base.ui.components.AvatarView;
import com.ixvafen.kongbai.R;

public final class ActFileHelperLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView appIdNumLeftTv;

  @NonNull
  public final TextView appIdNumTv;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final TextView nameTv;

  /**
   * Typed as a LinearLayout, not a Button, so any listener meant for it is set on this container
   * view.
   */
  @NonNull
  public final LinearLayout sendMsgBtn;

  private ActFileHelperLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView appIdNumLeftTv, @NonNull TextView appIdNumTv,
      @NonNull AvatarView avatarView, @NonNull TextView nameTv,
      @NonNull LinearLayout sendMsgBtn) {
    this.rootView = rootView;
    this.appIdNumLeftTv = appIdNumLeftTv;
    this.appIdNumTv = appIdNumTv;
    this.avatarView = avatarView;
    this.nameTv = nameTv;
    this.sendMsgBtn = sendMsgBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActFileHelperLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is returned unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActFileHelperLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent but not attaching lets the inflater build layout params for it; the add
    // below happens only on request, and needs a non-null parent.
    View root = inflater.inflate(R.layout.act_file_helper_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActFileHelperLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out with its id.
    int id;
    // Trace: if appIdNumLeftTv and appIdNumTv resolve but avatarView does not, id is
    // R.id.avatarView at the break. nameTv and sendMsgBtn are then never searched, and the
    // exception names avatarView's id.
    missingId: {
      id = R.id.appIdNumLeftTv;
      TextView appIdNumLeftTv = ViewBindings.findChildViewById(rootView, id);
      if (appIdNumLeftTv == null) {
        break missingId;
      }

      id = R.id.appIdNumTv;
      TextView appIdNumTv = ViewBindings.findChildViewById(rootView, id);
      if (appIdNumTv == null) {
        break missingId;
      }

      id = R.id.avatarView;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.sendMsgBtn;
      LinearLayout sendMsgBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendMsgBtn == null) {
        break missingId;
      }

      // Cast to LinearLayout; any other root type throws a ClassCastException here.
      return new ActFileHelperLayoutBinding((LinearLayout) rootView, appIdNumLeftTv, appIdNumTv,
          avatarView, nameTv, sendMsgBtn);
    }
    // The int id is turned back into its resource name so the message shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
