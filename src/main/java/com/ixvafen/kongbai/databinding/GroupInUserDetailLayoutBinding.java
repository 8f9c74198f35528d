/*
 * Binds six children of group_in_user_detail_layout, under a LinearLayout root, into final fields.
 * topView and bottomView are kept as plain View, so no cast is applied to them. inflate builds the
 * tree and passes the root to bind. bind searches for each id in a fixed order and constructs an
 * instance only when all six are found; otherwise it throws, naming the first one missing.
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

public final class GroupInUserDetailLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so any kind of view carrying this id satisfies bind without a cast.
   */
  @NonNull
  public final View bottomView;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final LinearLayout deleteMemberLayout;

  @NonNull
  public final LinearLayout forbiddenLayout;

  @NonNull
  public final TextView timeTv;

  @NonNull
  public final View topView;

  /**
   * Private; bind calls it only after confirming that none of the six children is null.
   */
  private GroupInUserDetailLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull View bottomView, @NonNull TextView contentTv,
      @NonNull LinearLayout deleteMemberLayout, @NonNull LinearLayout forbiddenLayout,
      @NonNull TextView timeTv, @NonNull View topView) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.contentTv = contentTv;
    this.deleteMemberLayout = deleteMemberLayout;
    this.forbiddenLayout = forbiddenLayout;
    this.timeTv = timeTv;
    this.topView = topView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupInUserDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupInUserDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachment off, the inflater returns the layout root itself, which bind needs; the
    // explicit addView below handles attaching.
    View root = inflater.inflate(R.layout.group_in_user_detail_layout, parent, false);
    // If this is true while parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupInUserDetailLayoutBinding bind(@NonNull View rootView) {
    // Every child view is required; the first missing one is reported by its resource name.
    int id;
    // id is set before each search, so a break leaves it naming the view that was not found.
    missingId: {
      id = R.id.bottomView;
      // No cast follows this lookup, so only a missing view can stop bind at this step.
      View bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.contentTv;
      TextView contentTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.deleteMemberLayout;
      // Unlike the plain View lookups, a view with this id that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout deleteMemberLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (deleteMemberLayout == null) {
        break missingId;
      }

      id = R.id.forbiddenLayout;
      LinearLayout forbiddenLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (forbiddenLayout == null) {
        break missingId;
      }

      id = R.id.timeTv;
      TextView timeTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      id = R.id.topView;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the root must also be a LinearLayout for this
      // cast to pass.
      return new GroupInUserDetailLayoutBinding((LinearLayout) rootView, bottomView, contentTv,
          deleteMemberLayout, forbiddenLayout, timeTv, topView);
    }
    // For example, if contentTv and timeTv were both absent, only contentTv is named, because the
    // block is left at the first break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
