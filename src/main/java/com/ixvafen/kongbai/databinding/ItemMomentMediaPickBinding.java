/*
 * Binds the item_moment_media_pick resource: a FrameLayout root holding an add icon, the media
 * image, a remove icon and a video-play icon. inflate creates the tree with the parent's layout
 * params, optionally adds it, and hands it to bind. bind finds the four children by id in
 * declaration order. All four must exist in the layout, and a missing one aborts binding with a
 * NullPointerException naming its id.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.ixvafen.kongbai.R;

public final class ItemMomentMediaPickBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView addBtn;

  @NonNull
  public final ShapeableImageView mediaIv;

  @NonNull
  public final AppCompatImageView removeBtn;

  @NonNull
  public final AppCompatImageView videoPlayIv;

  private ItemMomentMediaPickBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView addBtn, @NonNull ShapeableImageView mediaIv,
      @NonNull AppCompatImageView removeBtn, @NonNull AppCompatImageView videoPlayIv) {
    this.rootView = rootView;
    this.addBtn = addBtn;
    this.mediaIv = mediaIv;
    this.removeBtn = removeBtn;
    this.videoPlayIv = videoPlayIv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMomentMediaPickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMomentMediaPickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only lends layout params. The view is added below only
    // on request, and then the parent must be non-null.
    View root = inflater.inflate(R.layout.item_moment_media_pick, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMomentMediaPickBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported.
    int id;
    // If addBtn, mediaIv and removeBtn resolve but videoPlayIv does not, id is R.id.videoPlayIv
    // when the block is left, and that name goes into the message.
    missingId: {
      id = R.id.addBtn;
      AppCompatImageView addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.mediaIv;
      ShapeableImageView mediaIv = ViewBindings.findChildViewById(rootView, id);
      if (mediaIv == null) {
        break missingId;
      }

      id = R.id.removeBtn;
      AppCompatImageView removeBtn = ViewBindings.findChildViewById(rootView, id);
      if (removeBtn == null) {
        break missingId;
      }

      id = R.id.videoPlayIv;
      AppCompatImageView videoPlayIv = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayIv == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after every child is found, so a wrong root type
      // surfaces after any missing-view error.
      return new ItemMomentMediaPickBinding((FrameLayout) rootView, addBtn, mediaIv, removeBtn,
          videoPlayIv);
    }
    // getResourceName converts the failing id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
