/*
 * Binds the item_moment_comment resource, giving typed access to its comment text and delete icon
 * under a LinearLayout root. inflate builds the tree and passes it to bind. bind looks up both
 * children by id, commentTv first, and throws naming the first one that is missing.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.kongbai.R;

public final class ItemMomentCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView commentTv;

  @NonNull
  public final AppCompatImageView deleteBtn;

  private ItemMomentCommentBinding(@NonNull LinearLayout rootView, @NonNull TextView commentTv,
      @NonNull AppCompatImageView deleteBtn) {
    this.rootView = rootView;
    this.commentTv = commentTv;
    this.deleteBtn = deleteBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMomentCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMomentCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Adding happens below on request, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_moment_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMomentCommentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported.
    int id;
    // If commentTv is found but deleteBtn is not, id ends as R.id.deleteBtn and the exception
    // names it. If both are missing, only commentTv is named, because the first failure leaves the
    // block.
    missingId: {
      id = R.id.commentTv;
      TextView commentTv = ViewBindings.findChildViewById(rootView, id);
      if (commentTv == null) {
        break missingId;
      }

      id = R.id.deleteBtn;
      AppCompatImageView deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      // Only reached with both children non-null, which matches the @NonNull fields; the root cast
      // to LinearLayout happens last.
      return new ItemMomentCommentBinding((LinearLayout) rootView, commentTv, deleteBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
