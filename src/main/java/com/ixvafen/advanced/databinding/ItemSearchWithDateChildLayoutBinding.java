/*
 * Provides typed access to item_search_with_date_child_layout, a LinearLayout root holding dayTv
 * and toDayTv. contentLayout is not looked up by id: bind takes it to be the root itself, so
 * contentLayout and getRoot return the same view. inflate creates the tree detached, attaches it
 * only on request, then calls bind. bind checks the two text views in order and throws naming the
 * first one that is missing.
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

public final class ItemSearchWithDateChildLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; no child lookup backs this field.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView dayTv;

  @NonNull
  public final TextView toDayTv;

  private ItemSearchWithDateChildLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull TextView dayTv, @NonNull TextView toDayTv) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.dayTv = dayTv;
    this.toDayTv = toDayTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchWithDateChildLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchWithDateChildLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_search_with_date_child_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchWithDateChildLayoutBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource id that was not found.
    int id;
    missingId: {
      // The root is cast before any id is checked, so a root that is not a LinearLayout fails with
      // ClassCastException first. contentLayout needs no lookup of its own.
      LinearLayout contentLayout = (LinearLayout) rootView;
      id = R.id.dayTv;
      TextView dayTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dayTv == null) {
        break missingId;
      }

      id = R.id.toDayTv;
      TextView toDayTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (toDayTv == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as contentLayout.
      return new ItemSearchWithDateChildLayoutBinding((LinearLayout) rootView, contentLayout,
          dayTv, toDayTv);
    }
    // id is R.id.dayTv if the first lookup failed, otherwise R.id.toDayTv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
