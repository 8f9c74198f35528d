/*
 * Binds the views of a record search screen under a LinearLayout root: a cancel text, a no-data
 * text, an input field with an icon, a result container, a type container and two lists. bind
 * looks the eight children up in a fixed order, stops at the first one missing and reports it by
 * resource name. Otherwise it passes all eight to the private constructor. The inflate overloads
 * only load the layout and hand its root to bind, so an inflated root and an existing root go
 * through the same checks.
 */
package com.ixvafen.advanced.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.advanced.R;

public final class ActSearchRecordLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final TextView nodataTv;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final LinearLayout resultView;

  @NonNull
  public final AppCompatEditText searchEt;

  @NonNull
  public final AppCompatImageView searchIv;

  @NonNull
  public final LinearLayout searchTypeLayout;

  @NonNull
  public final RecyclerView typeRecyclerView;

  /**
   * Private so that instances come only from bind, which makes sure every argument is non-null
   * before the fields are set.
   */
  private ActSearchRecordLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelTv,
      @NonNull TextView nodataTv, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout resultView, @NonNull AppCompatEditText searchEt,
      @NonNull AppCompatImageView searchIv, @NonNull LinearLayout searchTypeLayout,
      @NonNull RecyclerView typeRecyclerView) {
    this.rootView = rootView;
    this.cancelTv = cancelTv;
    this.nodataTv = nodataTv;
    this.recyclerView = recyclerView;
    this.resultView = resultView;
    this.searchEt = searchEt;
    this.searchIv = searchIv;
    this.searchTypeLayout = searchTypeLayout;
    this.typeRecyclerView = typeRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActSearchRecordLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActSearchRecordLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation. The inflater always receives false, so
    // the root is never attached twice.
    View root = inflater.inflate(R.layout.act_search_record_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActSearchRecordLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id in id, then breaks out of this block on null, so the
    // exception below can name the exact view that was not found. With eight checks, a layout
    // lacking only typeRecyclerView passes seven lookups and fails on the last.
    missingId: {
      id = R.id.cancelTv;
      TextView cancelTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.nodataTv;
      TextView nodataTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nodataTv == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.resultView;
      LinearLayout resultView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (resultView == null) {
        break missingId;
      }

      id = R.id.searchEt;
      AppCompatEditText searchEt = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (searchEt == null) {
        break missingId;
      }

      id = R.id.searchIv;
      AppCompatImageView searchIv = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (searchIv == null) {
        break missingId;
      }

      id = R.id.searchTypeLayout;
      LinearLayout searchTypeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (searchTypeLayout == null) {
        break missingId;
      }

      id = R.id.typeRecyclerView;
      RecyclerView typeRecyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (typeRecyclerView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout unchecked, so a root of another type throws
      // ClassCastException here even when all eight children exist.
      return new ActSearchRecordLayoutBinding((LinearLayout) rootView, cancelTv, nodataTv,
          recyclerView, resultView, searchEt, searchIv, searchTypeLayout, typeRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
