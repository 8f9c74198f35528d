/*
 * Binds the act_label_layout resource, which holds an empty-state container, noDataView, and a
 * recyclerView. inflate creates the tree without attaching it, optionally adds it to the parent,
 * then calls bind. bind finds both children by id, in that order, and wraps them with the
 * LinearLayout root in final fields. If a child is absent, it throws a NullPointerException naming
 * that child's resource.
 */
package com.ixvafen.label.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.label.R;

public final class ActLabelLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout noDataView;

  @NonNull
  public final RecyclerView recyclerView;

  private ActLabelLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout noDataView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.noDataView = noDataView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActLabelLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActLabelLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent set layout params without attaching the view, and the attach
    // is done separately below.
    View root = inflater.inflate(R.layout.act_label_layout, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActLabelLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Every break leaves id set to the view that could not be found, and the code after the block
    // uses it for the error message.
    missingId: {
      id = R.id.noDataView;
      LinearLayout noDataView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (noDataView == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast fails.
      return new ActLabelLayoutBinding((LinearLayout) rootView, noDataView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
