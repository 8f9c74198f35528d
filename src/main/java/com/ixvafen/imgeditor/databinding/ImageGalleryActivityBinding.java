/*
 * Wraps the gallery screen layout in typed view references. `inflate` creates the tree from
 * `R.layout.image_gallery_activity` and passes its root to `bind`. `bind` resolves five required
 * children by ID, in field order, and stores them in final public fields. A missing child or a
 * root that is not a `LinearLayout` ends `bind` with an exception rather than a partly filled
 * binding.
 */
package com.ixvafen.imgeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvafen.imgeditor.R;

public final class ImageGalleryActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbOriginal;

  @NonNull
  public final FrameLayout layoutFooter;

  /**
   * Only the view reference is held here; no adapter or layout manager is set by this class, so
   * the caller must attach them.
   */
  @NonNull
  public final RecyclerView rvImages;

  @NonNull
  public final TextView tvAlbumFolder;

  @NonNull
  public final TextView tvPreview;

  private ImageGalleryActivityBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbOriginal,
      @NonNull FrameLayout layoutFooter, @NonNull RecyclerView rvImages,
      @NonNull TextView tvAlbumFolder, @NonNull TextView tvPreview) {
    this.rootView = rootView;
    this.cbOriginal = cbOriginal;
    this.layoutFooter = layoutFooter;
    this.rvImages = rvImages;
    this.tvAlbumFolder = tvAlbumFolder;
    this.tvPreview = tvPreview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageGalleryActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not applied until the caller adds the view
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageGalleryActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing `false` keeps the return value as the layout root, which `bind` needs; attaching to
    // `parent` happens in the next step instead.
    View root = inflater.inflate(R.layout.image_gallery_activity, parent, false);
    // A true flag with a null `parent` would call `addView` on null, so callers pass a parent
    // whenever they ask for attachment.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageGalleryActivityBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // The five lookups run in the order written, and the first null breaks out with `id` set; a
    // tree lacking only `rv_images` reports `rv_images` even though `cb_original` and
    // `layout_footer` were found.
    missingId: {
      id = R.id.cb_original;
      CheckBox cbOriginal = ViewBindings.findChildViewById(rootView, id);
      if (cbOriginal == null) {
        break missingId;
      }

      id = R.id.layout_footer;
      FrameLayout layoutFooter = ViewBindings.findChildViewById(rootView, id);
      if (layoutFooter == null) {
        break missingId;
      }

      id = R.id.rv_images;
      RecyclerView rvImages = ViewBindings.findChildViewById(rootView, id);
      if (rvImages == null) {
        break missingId;
      }

      id = R.id.tv_album_folder;
      TextView tvAlbumFolder = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbumFolder == null) {
        break missingId;
      }

      id = R.id.tv_preview;
      TextView tvPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvPreview == null) {
        break missingId;
      }

      // The root is cast to `LinearLayout`; a different root type throws `ClassCastException`
      // after all lookups succeed.
      return new ImageGalleryActivityBinding((LinearLayout) rootView, cbOriginal, layoutFooter,
          rvImages, tvAlbumFolder, tvPreview);
    }
    // `getResourceName` turns the failed ID into `package:id/entry` text, so the message names the
    // missing view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
