/*
 * Binds the item_moment_layout resource, the largest holder here: fourteen child views under a
 * LinearLayout root. These include three RecyclerViews, a plain View divider and several
 * LinearLayout containers alongside the text and image views. inflate inflates with the parent's
 * layout params, optionally attaches, then calls bind, which resolves each child by id in the
 * order the fields are declared. Any unresolved id stops binding and raises one
 * NullPointerException naming it. Otherwise all fourteen references stay fixed for the life of the
 * binding.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.ixvafen.kongbai.R;

public final class ItemMomentLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView avatarIv;

  @NonNull
  public final LinearLayout commentBtn;

  @NonNull
  public final TextView commentTv;

  @NonNull
  public final RecyclerView commentsRv;

  @NonNull
  public final TextView contentTv;

  @NonNull
  public final AppCompatImageView deleteBtn;

  @NonNull
  public final RecyclerView imagesRv;

  /**
   * Typed as a plain View, so bind accepts a view of any class under this id without a cast
   * failure. Only the View API is available on it.
   */
  @NonNull
  public final View interactDivider;

  @NonNull
  public final LinearLayout interactLayout;

  @NonNull
  public final RecyclerView likeAvatarsRv;

  @NonNull
  public final LinearLayout likeLayout;

  @NonNull
  public final TextView moreTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView timeTv;

  /**
   * Arguments must follow the field order. Several share a type (five TextViews, three
   * RecyclerViews, two LinearLayouts besides commentBtn), so swapping two would still compile yet
   * bind the wrong views.
   */
  private ItemMomentLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView avatarIv, @NonNull LinearLayout commentBtn,
      @NonNull TextView commentTv, @NonNull RecyclerView commentsRv, @NonNull TextView contentTv,
      @NonNull AppCompatImageView deleteBtn, @NonNull RecyclerView imagesRv,
      @NonNull View interactDivider, @NonNull LinearLayout interactLayout,
      @NonNull RecyclerView likeAvatarsRv, @NonNull LinearLayout likeLayout,
      @NonNull TextView moreTv, @NonNull TextView nameTv, @NonNull TextView timeTv) {
    this.rootView = rootView;
    this.avatarIv = avatarIv;
    this.commentBtn = commentBtn;
    this.commentTv = commentTv;
    this.commentsRv = commentsRv;
    this.contentTv = contentTv;
    this.deleteBtn = deleteBtn;
    this.imagesRv = imagesRv;
    this.interactDivider = interactDivider;
    this.interactLayout = interactLayout;
    this.likeAvatarsRv = likeAvatarsRv;
    this.likeLayout = likeLayout;
    this.moreTv = moreTv;
    this.nameTv = nameTv;
    this.timeTv = timeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMomentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMomentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. It receives the view below only when attachToParent
    // is true, which then requires it to be non-null.
    View root = inflater.inflate(R.layout.item_moment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMomentLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported.
    int id;
    // Lookups run in field order and every one is required. If the first twelve succeed but nameTv
    // is absent, id is left at R.id.nameTv and timeTv is never searched.
    missingId: {
      id = R.id.avatarIv;
      ShapeableImageView avatarIv = ViewBindings.findChildViewById(rootView, id);
      if (avatarIv == null) {
        break missingId;
      }

      id = R.id.commentBtn;
      // commentBtn is typed as LinearLayout, so the view under that id must be one, or the
      // assignment throws ClassCastException instead of the missing-view error.
      LinearLayout commentBtn = ViewBindings.findChildViewById(rootView, id);
      if (commentBtn == null) {
        break missingId;
      }

      id = R.id.commentTv;
      TextView commentTv = ViewBindings.findChildViewById(rootView, id);
      if (commentTv == null) {
        break missingId;
      }

      id = R.id.commentsRv;
      RecyclerView commentsRv = ViewBindings.findChildViewById(rootView, id);
      if (commentsRv == null) {
        break missingId;
      }

      id = R.id.contentTv;
      TextView contentTv = ViewBindings.findChildViewById(rootView, id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.deleteBtn;
      AppCompatImageView deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.imagesRv;
      RecyclerView imagesRv = ViewBindings.findChildViewById(rootView, id);
      if (imagesRv == null) {
        break missingId;
      }

      id = R.id.interactDivider;
      View interactDivider = ViewBindings.findChildViewById(rootView, id);
      if (interactDivider == null) {
        break missingId;
      }

      id = R.id.interactLayout;
      LinearLayout interactLayout = ViewBindings.findChildViewById(rootView, id);
      if (interactLayout == null) {
        break missingId;
      }

      id = R.id.likeAvatarsRv;
      RecyclerView likeAvatarsRv = ViewBindings.findChildViewById(rootView, id);
      if (likeAvatarsRv == null) {
        break missingId;
      }

      id = R.id.likeLayout;
      LinearLayout likeLayout = ViewBindings.findChildViewById(rootView, id);
      if (likeLayout == null) {
        break missingId;
      }

      id = R.id.moreTv;
      TextView moreTv = ViewBindings.findChildViewById(rootView, id);
      if (moreTv == null) {
        break missingId;
      }

      id = R.id.nameTv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.timeTv;
      TextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed; the root is cast to LinearLayout at this
      // point.
      return new ItemMomentLayoutBinding((LinearLayout) rootView, avatarIv, commentBtn, commentTv,
          commentsRv, contentTv, deleteBtn, imagesRv, interactDivider, interactLayout,
          likeAvatarsRv, likeLayout, moreTv, nameTv, timeTv);
    }
    // The resource name of the id that failed, not the raw number, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
