/*
 * Wraps the gallery popup layout: a `LinearLayout` root holding one required `RecyclerView`.
 * `inflate` builds the tree from `R.layout.image_layout_gallery_pop` and hands the root to `bind`,
 * which finds the list by ID and keeps both views in final fields. If the list is missing, `bind`
 * throws.
 */
package com.ixvafen.imgeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.imgeditor.R;

public final class ImageLayoutGalleryPopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds only the view; its adapter and layout manager are left for the caller to set.
   */
  @NonNull
  public final RecyclerView imageRvMenu;

  private ImageLayoutGalleryPopBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView imageRvMenu) {
    this.rootView = rootView;
    this.imageRvMenu = imageRvMenu;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageLayoutGalleryPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageLayoutGalleryPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the layout root comes back and can be bound; a true
    // `attachToParent` adds it below and then needs a non-null parent.
    View root = inflater.inflate(R.layout.image_layout_gallery_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageLayoutGalleryPopBinding bind(@NonNull View rootView) {
    // With only one required child, the labeled block has a single exit: if `image_rv_menu` is
    // absent, `id` still holds that ID when the `throw` below runs.
    int id;
    missingId: {
      id = R.id.image_rv_menu;
      RecyclerView imageRvMenu = ViewBindings.findChildViewById(rootView, id);
      if (imageRvMenu == null) {
        break missingId;
      }

      // The cast requires the root to be a `LinearLayout`; another root type throws
      // `ClassCastException` here.
      return new ImageLayoutGalleryPopBinding((LinearLayout) rootView, imageRvMenu);
    }
    // Resolves the ID to its `package:id/entry` name for a readable message; the
    // `NullPointerException` fires at bind time, not at first use of `imageRvMenu`.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
