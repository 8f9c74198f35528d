/*
 * Wraps the single image cell layout, whose root is a `FrameLayout` rather than a `LinearLayout`.
 * `inflate` creates the cell from `R.layout.image_layout_image`, and `bind` finds a checkbox and
 * an image view by ID, then stores them in final fields. Callers such as a grid adapter can hold
 * one binding per cell. A missing child makes `bind` throw with the resource name.
 */
package com.ixvafen.imgeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvafen.imgeditor.R;

public final class ImageLayoutImageBinding implements ViewBinding {
  /**
   * Root typed as `FrameLayout`, matching the cast in `bind`; `getRoot` returns this same type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox cbBox;

  @NonNull
  public final SimpleDraweeView sdvImage;

  private ImageLayoutImageBinding(@NonNull FrameLayout rootView, @NonNull CheckBox cbBox,
      @NonNull SimpleDraweeView sdvImage) {
    this.rootView = rootView;
    this.cbBox = cbBox;
    this.sdvImage = sdvImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageLayoutImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageLayoutImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `false` is passed so the result is the cell's own root, with `parent` used only for layout
    // params; attaching is a separate step that requires `parent` to be non-null.
    View root = inflater.inflate(R.layout.image_layout_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageLayoutImageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // `cb_box` is tried before `sdv_image`, so when both are absent the message names `cb_box`.
    missingId: {
      id = R.id.cb_box;
      CheckBox cbBox = ViewBindings.findChildViewById(rootView, id);
      if (cbBox == null) {
        break missingId;
      }

      id = R.id.sdv_image;
      SimpleDraweeView sdvImage = ViewBindings.findChildViewById(rootView, id);
      if (sdvImage == null) {
        break missingId;
      }

      // Unlike most layouts bound in this package, the cast here is to `FrameLayout`; a root of
      // another type throws `ClassCastException`.
      return new ImageLayoutImageBinding((FrameLayout) rootView, cbBox, sdvImage);
    }
    // `getResourceName` gives text like `package:id/sdv_image`, making the thrown message point at
    // the missing view in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
