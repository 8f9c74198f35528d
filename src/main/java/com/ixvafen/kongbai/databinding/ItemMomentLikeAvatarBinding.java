/*
 * Binds the item_moment_like_avatar resource, whose root view is itself the avatar image, so there
 * are no child lookups. bind casts the root to ShapeableImageView and stores that one object as
 * both the root and avatarIv.
 */
package com.ixvafen.kongbai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.ixvafen.kongbai.R;

public final class ItemMomentLikeAvatarBinding implements ViewBinding {
  @NonNull
  private final ShapeableImageView rootView;

  @NonNull
  public final ShapeableImageView avatarIv;

  private ItemMomentLikeAvatarBinding(@NonNull ShapeableImageView rootView,
      @NonNull ShapeableImageView avatarIv) {
    this.rootView = rootView;
    this.avatarIv = avatarIv;
  }

  @Override
  @NonNull
  public ShapeableImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMomentLikeAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMomentLikeAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. attachToParent true then needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.item_moment_like_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMomentLikeAvatarBinding bind(@NonNull View rootView) {
    // No id is looked up, so the explicit null check takes the place of the missing-view error; a
    // null root fails with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any type other than ShapeableImageView throws ClassCastException here.
    ShapeableImageView avatarIv = (ShapeableImageView) rootView;
    // Both arguments are the same view, so getRoot() and avatarIv always return one object.
    return new ItemMomentLikeAvatarBinding(avatarIv, avatarIv);
  }
}
