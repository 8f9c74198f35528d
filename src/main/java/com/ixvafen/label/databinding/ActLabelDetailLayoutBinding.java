/*
 * Binds the views of the act_label_detail_layout resource. The inflate overloads create the view
 * tree and pass its root to bind. bind looks up deleteBtn, nameEt and recyclerView by id, in that
 * order, and stores them with the LinearLayout root in final fields. The first view it cannot find
 * is reported by resource name in a NullPointerException, and no binding is returned.
 */
package com.ixvafen.label.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.ixvafen.label.R;

public final class ActLabelDetailLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton deleteBtn;

  @NonNull
  public final AppCompatEditText nameEt;

  @NonNull
  public final RecyclerView recyclerView;

  private ActLabelDetailLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton deleteBtn, @NonNull AppCompatEditText nameEt,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.deleteBtn = deleteBtn;
    this.nameEt = nameEt;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActLabelDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActLabelDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with false even when a parent is given, so the parent still supplies
    // layout params. The view is then added by hand below.
    View root = inflater.inflate(R.layout.act_label_detail_layout, parent, false);
    if (attachToParent) {
      // If attachToParent is true while parent is null, this line throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActLabelDetailLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id that
    // failed, so the message after the block names that view.
    missingId: {
      id = R.id.deleteBtn;
      MaterialButton deleteBtn = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.nameEt;
      AppCompatEditText nameEt = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (nameEt == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout, otherwise a ClassCastException is thrown.
      return new ActLabelDetailLayoutBinding((LinearLayout) rootView, deleteBtn, nameEt,
          recyclerView);
    }
    // For example, if nameEt is absent, id is R.id.nameEt here, and its full resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
