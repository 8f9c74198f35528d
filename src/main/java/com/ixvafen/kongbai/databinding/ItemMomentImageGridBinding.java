/*
 * Binds the item_moment_image_grid resource, whose FrameLayout root holds a single
 * ShapeableImageView. With one child, bind needs no labeled block: it looks up imageIv directly
 * and throws at once if it is absent.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.ixvafen.kongbai.R;

public final class ItemMomentImageGridBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeableImageView imageIv;

  private ItemMomentImageGridBinding(@NonNull FrameLayout rootView,
      @NonNull ShapeableImageView imageIv) {
    this.rootView = rootView;
    this.imageIv = imageIv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMomentImageGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMomentImageGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only lends layout params. attachToParent true then needs
    // a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.item_moment_image_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMomentImageGridBinding bind(@NonNull View rootView) {
    int id = R.id.imageIv;
    ShapeableImageView imageIv = ViewBindings.findChildViewById(rootView, id);
    if (imageIv == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root cast runs after the lookup, so a missing image view is reported before a wrong root
    // type would be.
    return new ItemMomentImageGridBinding((FrameLayout) rootView, imageIv);
  }
}
