/*
 * Gives typed access to the views of act_group_notice_layout: a LinearLayout root, a LinearLayout
 * named bottomView and an AppCompatEditText named contentEt. Both inflate methods end in bind,
 * which resolves the two children in order and throws if either is missing, so a built instance
 * never holds a null view.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.kongbai.R;

public final class ActGroupNoticeLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomView;

  @NonNull
  public final AppCompatEditText contentEt;

  private ActGroupNoticeLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomView, @NonNull AppCompatEditText contentEt) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.contentEt = contentEt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActGroupNoticeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActGroupNoticeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attaching is done by hand so the returned root
    // is the layout's own view, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.act_group_notice_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActGroupNoticeLayoutBinding bind(@NonNull View rootView) {
    int id;
    // If bottomView is absent the block exits with id at R.id.bottomView, contentEt is never
    // looked up, and the error reports that id.
    missingId: {
      id = R.id.bottomView;
      LinearLayout bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.contentEt;
      AppCompatEditText contentEt = ViewBindings.findChildViewById(rootView, id);
      if (contentEt == null) {
        break missingId;
      }

      // The layout's top view must be a LinearLayout, or this cast raises ClassCastException
      // instead.
      return new ActGroupNoticeLayoutBinding((LinearLayout) rootView, bottomView, contentEt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
