/*
 * Wraps one gallery menu row layout in typed view references. `inflate` builds the row from
 * `R.layout.image_layout_gallery_menu_item`, and `bind` finds its three children by ID, then
 * stores them with the `LinearLayout` root. A list adapter can create these bindings once per row
 * and reuse the fields instead of searching the tree each time. A missing child makes `bind`
 * throw, naming the resource.
 */
package com.ixvafen.imgeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvafen.imgeditor.R;

public final class ImageLayoutGalleryMenuItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton rbSelect;

  /**
   * Typed as `SimpleDraweeView`, so image loading goes through that view's own API rather than a
   * plain `ImageView` setter.
   */
  @NonNull
  public final SimpleDraweeView sdvImage;

  @NonNull
  public final TextView tvName;

  private ImageLayoutGalleryMenuItemBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton rbSelect, @NonNull SimpleDraweeView sdvImage, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.rbSelect = rbSelect;
    this.sdvImage = sdvImage;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageLayoutGalleryMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageLayoutGalleryMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `false` keeps the inflated row as the returned root; attaching, when asked, happens just
    // below with the parent's layout params already applied.
    View root = inflater.inflate(R.layout.image_layout_gallery_menu_item, parent, false);
    // `parent` must be non-null when this is true, since `addView` is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageLayoutGalleryMenuItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // The three IDs are tried in order, and the first one not found is the one `id` holds when the
    // block is left.
    missingId: {
      id = R.id.rb_select;
      RadioButton rbSelect = ViewBindings.findChildViewById(rootView, id);
      if (rbSelect == null) {
        break missingId;
      }

      id = R.id.sdv_image;
      SimpleDraweeView sdvImage = ViewBindings.findChildViewById(rootView, id);
      if (sdvImage == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Succeeds only if the row's root element is a `LinearLayout`; otherwise the cast throws
      // even though all three children exist.
      return new ImageLayoutGalleryMenuItemBinding((LinearLayout) rootView, rbSelect, sdvImage,
          tvName);
    }
    // The resource name, such as `package:id/tv_name`, is used in the message so the missing view
    // can be found in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
